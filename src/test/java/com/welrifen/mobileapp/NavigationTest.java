/*
 * Checks screen-to-screen navigation. assertOpens clicks a view and compares the class of the next
 * started intent with the expected screen. The menu bar test uses reflection to click every bar
 * button on each screen that hosts the bar, and checks the backend log for the page entry each
 * click should write.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Inspects only the queued intent without launching it, so the same activity can be clicked
	 * again, as the ThankYou test does three times.
	 */
	static void assertOpens(Activity activity, View button, Class<? extends Activity> screen) {
		button.performClick();
		Intent next = AppDriver.nextScreen(activity);
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void thankYouOpensProfileTwiceOrSkipsToHomePage() throws Exception {
		AppDriver.signIn("Alex");
		Activity thanks = AppDriver.start(ThankYou.class);

		assertOpens(thanks, thanks.findViewById(R.id.btn_complete_profile), Profile.class);
		assertOpens(thanks, thanks.findViewById(R.id.btn_edit_profile1), Profile.class);
		assertOpens(thanks, thanks.findViewById(R.id.btn_skip), HomePage.class);
	}

	@Test
	public void homePageOpensLocationsAndBreakdown() throws Exception {
		AppDriver.signIn("Jo");
		HomePage home = (HomePage) AppDriver.start(HomePage.class);

		assertTrue(AppDriver.tap(home, home.btnFindDealer) instanceof Locations);
		assertTrue(AppDriver.tap(home, home.btnAssist) instanceof Breakdown);
	}

	@Test
	public void breakdownShowsTheServiceAndCallNowCallsIt() throws Exception {
		AppDriver.signIn("Max");
		Breakdown breakdown = (Breakdown) AppDriver.start(Breakdown.class);

		assertTrue(AppDriver.texts(breakdown.getWindow().getDecorView())
				.contains("CALL 800-555-0100 FOR IMMEDIATE \nBREAKDOWN ASSISTANCE."));
		// Unlike the dealer page, this dial URI keeps the dashes: tel:800-555-0100.
		breakdown.ivCall.performClick();
		Intent call = shadowOf(breakdown).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:800-555-0100", call.getDataString());
	}

	@Test
	public void specialOffersSearchFindsNearbyLocationsOrOpensSearch() throws Exception {
		AppDriver.signIn("Ray");
		// Emptying the found locations first makes the four afterwards, starting with 101, the
		// result of the button's own search.
		AppDriver.session().setLocations(new java.util.LinkedHashMap<String, com.ixnodor.System.FoundLocation>());
		Activity offers = AppDriver.start(SpecialOffersSearch.class);

		assertTrue(AppDriver.tap(offers, offers.findViewById(R.id.btn_near_current_location)) instanceof Locations);
		assertEquals("101", AppDriver.session().getLocations().keySet().iterator().next());
		assertEquals(4, AppDriver.session().getLocations().size());
		assertOpens(offers, offers.findViewById(R.id.btn_advanced_search), Search.class);
	}

	@Test
	public void menuBarButtonsOpenTheirScreensAndLogThePage() throws Exception {
		String id = AppDriver.signIn("Val");
		// Each row holds the field name, the simple name of the screen it opens, and the page code
		// expected in the log. Profile has no page code, so its log check is skipped.
		String[][] buttons = { { "ivLoc", "Locations", "LocationsPage" }, { "ivMap", "Map", "MapPage" },
				{ "ivBreak", "Breakdown", "BreakdownPage" }, { "ivFilter", "Filter", "FilterPage" },
				{ "ivSearch", "Search", "SearchPage" }, { "ivFav", "Favorites", "FavoriteLocPage" },
				{ "ivProfile", "Profile", null } };
		Class<?>[] screens = { Locations.class, Favorites.class, Breakdown.class, Search.class, Filter.class };

		for (Class<?> screen : screens) {
			Activity activity = AppDriver.start(screen.asSubclass(Activity.class));
			for (String[] button : buttons) {
				// A screen's own button is skipped, e.g. ivLoc on Locations.
				if (screen.getSimpleName().equals(button[1])) {
					continue;
				}
				// Recording the log length first means only entries written by this click are
				// searched.
				int logged = Backend.log().length();
				// getDeclaredField finds only fields declared on that exact class, so an inherited
				// bar field would throw NoSuchFieldException. The field also has to be reachable
				// from this package.
				View view = (View) screen.getDeclaredField(button[0]).get(activity);
				assertOpens(activity, view, Class.forName(AppDriver.PACKAGE + "." + button[1]).asSubclass(Activity.class));
				if (button[2] != null) {
					// The failure message names the screen and button, e.g. Search ivFav.
					assertTrue(screen.getSimpleName() + " " + button[0],
							Backend.log().substring(logged).contains("SessionLog mpi=" + id + " pb=" + button[2]));
				}
			}
		}
	}
}
