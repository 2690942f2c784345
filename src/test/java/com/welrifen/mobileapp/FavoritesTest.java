/*
 * Checks favorites and the location list against both the in-memory session and the backend's
 * stored user record. favoriteIds reads the backend side and views walks a view tree for widgets
 * of one type. Together they let tests confirm checkbox state, logos, row clicks, phone choice,
 * and star toggles on Locations, Dealer and Favorites. Each test signs in or stores its own user
 * first, so favorites start empty.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ixnodor.System.FoundLocation;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Reads the backend's copy rather than the session's, so a match proves the change was sent.
	 * Ids come back in stored order, e.g. [101] after 102 was removed.
	 */
	static List<String> favoriteIds(String user) throws Exception {
		List<String> ids = new ArrayList<String>();
		JSONArray favs = Backend.user(user).getJSONArray("CustFavLocs");
		for (int i = 0; i < favs.length(); i++) {
			ids.add(favs.getJSONObject(i).getString("LocId"));
		}
		return ids;
	}

	/**
	 * Walks the tree depth-first in pre-order and counts the root itself when it matches. A leaf
	 * ends the recursion because the loop condition fails for anything that is not a ViewGroup.
	 */
	static List<View> views(View root, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(root)) {
			out.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return out;
	}

	@Test
	public void locationRowsShowEachLocationOpenItsDealerAndCallItsPhones() throws Exception {
		AppDriver.signIn("Lou");
		Locations locations = (Locations) AppDriver.start(Locations.class);

		assertTrue(AppDriver.texts(locations.getWindow().getDecorView()).contains("Olathe, KS"));
		View olathe = AppDriver.tagged(locations, "show:102");
		// The checkboxes come back in tree order, so index 0 is the row's first mark, Sales, and
		// index 2 is the third.
		List<View> marks = views(olathe, CheckBox.class);
		assertEquals("Sales", ((CheckBox) marks.get(0)).getText());
		assertFalse(((CheckBox) marks.get(0)).isChecked());
		assertTrue(((CheckBox) marks.get(2)).isChecked());
		int logos = 0;
		// Only untagged image views holding a loaded bitmap count, so tagged image controls in the
		// row are left out of the logo total.
		for (View logo : views(AppDriver.tagged(locations, "show:101"), ImageView.class)) {
			Drawable image = ((ImageView) logo).getDrawable();
			logos += logo.getTag() == null && image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null ? 1 : 0;
		}
		assertEquals("two brand logos", 2, logos);

		// The row itself opens the dealer and passes Locations as the screen to return to.
		olathe.performClick();
		Intent dealer = AppDriver.nextScreen(locations);
		assertEquals("102", dealer.getStringExtra("locId"));
		assertEquals("Locations", dealer.getStringExtra("backTo"));

		// The call control opens a dialog listing the location's numbers, and tapping one dials it
		// with dashes removed. Opening it twice with different picks shows that the chosen number,
		// not a fixed one, is dialed.
		AppDriver.tagged(locations, "call:101").performClick();
		Dialog phones = ShadowDialog.getLatestDialog();
		AppDriver.withText(phones.getWindow().getDecorView(), "913-555-0114").performClick();
		assertEquals("tel:9135550114", shadowOf(locations).getNextStartedActivity().getDataString());
		AppDriver.tagged(locations, "call:101").performClick();
		AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "913-555-0112").performClick();
		Intent call = shadowOf(locations).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9135550112", call.getDataString());
	}

	@Test
	public void noFoundLocationsShowsTheMessage() throws Exception {
		AppDriver.signIn("Noa");
		// Replacing the found locations with an empty map before the screen starts is what makes
		// it render the empty message.
		AppDriver.session().setLocations(new LinkedHashMap<String, FoundLocation>());

		Activity locations = AppDriver.start(Locations.class);

		assertTrue(AppDriver.texts(locations.getWindow().getDecorView()).contains("No Locations Found"));
	}

	@Test
	public void locationsStarAddsAndRemovesTheFavoriteOnTheBackendAndInTheSession() throws Exception {
		String id = AppDriver.signIn("Ada");
		Activity locations = AppDriver.start(Locations.class);
		View star = AppDriver.tagged(locations, "add:102");

		// The same view toggles. The first click adds 102 to the session favorites, flags the
		// found location, stores it on the backend and retags the view remove:102. The second
		// click undoes the session and backend changes.
		star.performClick();
		assertTrue(AppDriver.session().getFavLocations().containsKey("102"));
		assertTrue(AppDriver.session().getLocations().get("102").isFavorite());
		assertEquals("[102]", favoriteIds(id).toString());
		assertEquals("remove:102", star.getTag());

		star.performClick();
		assertFalse(AppDriver.session().getFavLocations().containsKey("102"));
		assertTrue(favoriteIds(id).isEmpty());
	}

	@Test
	public void dealerStarFavoriteShowsInFavoritesAndOnTheNextDealerPage() throws Exception {
		String id = AppDriver.signIn("Bo");
		Activity dealer = AppDriver.dealer("104", "Locations");

		AppDriver.tagged(dealer, "add:104").performClick();
		assertEquals("[104]", favoriteIds(id).toString());
		Activity favorites = AppDriver.start(Favorites.class);
		assertTrue(AppDriver.texts(favorites.getWindow().getDecorView()).contains("Gardner Travel Center"));

		// Opened again with 104 already a favorite, the dealer page offers remove:104. After
		// removal, a fresh page offers add:104 again.
		Activity again = AppDriver.dealer("104", "Favorites");
		AppDriver.tagged(again, "remove:104").performClick();
		assertFalse(AppDriver.session().getFavLocations().containsKey("104"));
		assertTrue(favoriteIds(id).isEmpty());
		assertNotNull(AppDriver.tagged(AppDriver.dealer("104", "Favorites"), "add:104"));
	}

	@Test
	public void favoritesListOpenDealerRemoveCheckedAndAdd() throws Exception {
		// This test stores its user itself instead of signing in, so it starts the backend first.
		// The favorites are added by direct requests before launch so that startup loads them into
		// the session.
		Backend.start();
		String id = AppDriver.storeRegisteredUser("Cy");
		new URL("http://api.example/Favorite/?mpi=" + id + "&lat=1&long=2&add=101").openStream().close();
		new URL("http://api.example/Favorite/?mpi=" + id + "&lat=1&long=2&add=102").openStream().close();
		AppDriver.launch();
		Favorites favorites = (Favorites) AppDriver.start(Favorites.class);
		assertTrue(AppDriver.texts(favorites.getWindow().getDecorView()).contains("Lenexa Truck Center"));

		AppDriver.tagged(favorites, "checkMyCheck:101").performClick();
		// The checkMyCheck click only queues the dealer intent, and start then actually launches
		// it.
		Activity dealer = AppDriver.start(AppDriver.nextScreen(favorites));
		assertTrue(AppDriver.texts(dealer.getWindow().getDecorView()).contains("Lenexa Truck Center"));
		assertTrue(AppDriver.tap(dealer, ((Dealer) dealer).ivBack) instanceof Favorites);

		((CheckBox) AppDriver.tagged(favorites, "102")).setChecked(true);
		// With only 102 checked, remove drops just that id from both the session and the backend,
		// then reopens Favorites.
		favorites.ivRemove.performClick();
		assertEquals("[101]", new ArrayList<String>(AppDriver.session().getFavLocations().keySet()).toString());
		assertEquals("[101]", favoriteIds(id).toString());
		assertEquals(Favorites.class.getName(), AppDriver.nextScreen(favorites).getComponent().getClassName());

		assertTrue(AppDriver.tap(favorites, favorites.ivAdd) instanceof Search);
	}
}
