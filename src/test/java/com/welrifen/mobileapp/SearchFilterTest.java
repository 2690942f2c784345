/*
 * Checks the Filter and Search screens and the backend failure paths. foundIds gives the session's
 * found location ids in iteration order, so each assertion pins both the results and their order.
 * The tests cover applying a filter, saving it to the profile, searching by zip, by city and
 * state, or by current location, plus the toasts for empty input and an unreachable backend.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

	static String foundIds() {
		// Copies the keys so toString prints them in session order, e.g. [101, 102, 104].
		return new ArrayList<String>(AppDriver.session().getLocations().keySet()).toString();
	}

	@Test
	public void applyRunsAFilteredSearchAndOpensLocations() throws Exception {
		AppDriver.signIn("Gil");
		Filter filter = (Filter) AppDriver.start(Filter.class);

		((CheckBox) AppDriver.tagged(filter, "cb:dp:2")).setChecked(true);
		filter.cbTA.setChecked(true);

		assertTrue(AppDriver.tap(filter, filter.ivApplyFilter) instanceof Locations);
		assertEquals("[101, 102, 104]", foundIds());
		assertArrayEquals(new String[] { "2" }, AppDriver.session().getFilterBrands());
		assertTrue(AppDriver.session().isFilterTA());
	}

	@Test
	public void saveToProfilePostsTheProfileSearchesAndOpensLocations() throws Exception {
		String id = AppDriver.signIn("Hal");
		Filter filter = (Filter) AppDriver.start(Filter.class);

		((CheckBox) AppDriver.tagged(filter, "cb:ssp:11")).setChecked(true);
		filter.cbPetro.setChecked(true);

		assertTrue(AppDriver.tap(filter, filter.ivSaveProfile) instanceof Locations);
		assertEquals("[101, 102, 104, 103]", foundIds());
		assertTrue(Backend.user(id).getJSONObject("Customer").getBoolean("preferPetro"));
		assertEquals("11", Backend.user(id).getJSONArray("CustServPref").getString(0));
	}

	@Test
	public void filterWithNothingCheckedAsksForABox() throws Exception {
		AppDriver.signIn("Ivy");
		Filter filter = (Filter) AppDriver.start(Filter.class);

		filter.ivApplyFilter.performClick();
		assertEquals("Please check at least one box!", ShadowToast.getTextOfLatestToast());
		filter.ivSaveProfile.performClick();
		// Both buttons check for a box first, so the second click adds a second toast rather than
		// navigating.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(AppDriver.nextScreen(filter));
	}

	@Test
	public void searchByZipCityAndStateOrCurrentLocationOpensLocations() throws Exception {
		AppDriver.signIn("Jan");
		Search search = (Search) AppDriver.start(Search.class);
		search.etZip.setText("66061");
		assertTrue(AppDriver.tap(search, search.ivGo) instanceof Locations);
		assertEquals("[102]", foundIds());
		assertEquals(MobileSession.SEARCH_BY_ZIP, AppDriver.session().getSearchBy());
		assertTrue(Backend.log().contains("CONNECT api.example:443"));

		// A fresh Search is started for each mode so that fields from the previous search do not
		// carry over.
		search = (Search) AppDriver.start(Search.class);
		search.etCity.setText("Kansas City");
		// State spinner index 3 is saved as MO.
		search.spinState.setSelection(3);
		assertTrue(AppDriver.tap(search, search.ivGo) instanceof Locations);
		assertEquals("[103]", foundIds());
		assertEquals("MO", AppDriver.session().getSearchState());

		search = (Search) AppDriver.start(Search.class);
		search.cbLoc.setChecked(true);
		// Radius index 0 is stored as "30".
		search.spR.setSelection(0);
		assertTrue(AppDriver.tap(search, search.ivGo) instanceof Locations);
		assertEquals("[101, 102, 104, 103]", foundIds());
		assertEquals("30", AppDriver.session().getSearchRadius());
		assertEquals(MobileSession.SEARCH_BY_CURRENT_LOCATION, AppDriver.session().getSearchBy());
	}

	@Test
	public void aSearchOrSaveThatCannotReachTheBackendSaysSoAndStays() throws Exception {
		AppDriver.signIn("Lia");
		Search search = (Search) AppDriver.start(Search.class);
		search.etZip.setText("66061");
		Filter filter = (Filter) AppDriver.start(Filter.class);
		filter.cbTA.setChecked(true);
		SpecialOffersSearch offers = (SpecialOffersSearch) AppDriver.start(SpecialOffersSearch.class);

		// All four clicks run inside Backend.offline, and each must show exactly one toast. The
		// save shows Profile not saved, and the last click, the offers search, shows Search
		// failed.
		Backend.offline(() -> {
			search.ivGo.performClick();
			filter.ivApplyFilter.performClick();
			filter.ivSaveProfile.performClick();
			offers.btnNearCurrentLocation.performClick();
		});

		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("Profile not saved, please try again!"));
		assertEquals("Search failed, please try again!", ShadowToast.getTextOfLatestToast());
		// The search progress dialog must be closed again after the failure.
		assertFalse(search.dialog.isShowing());
		assertNull(AppDriver.nextScreen(search));
		assertNull(AppDriver.nextScreen(filter));
		assertNull(AppDriver.nextScreen(offers));
	}

	@Test
	public void searchWithoutCriteriaAsksForThem() throws Exception {
		AppDriver.signIn("Kai");
		Search search = (Search) AppDriver.start(Search.class);

		search.ivGo.performClick();

		assertEquals("Please select search criteria!", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextScreen(search));
	}
}
