/*
 * Checks startup and session loading. The app is launched fresh, or with an id stored by
 * storeRegisteredUser, and the tests check which screen opens and what MobileSession holds: id,
 * profile, location, brands, found locations and favorites. Other tests cover location provider
 * fallback, buildProfile on odd Customer values, and whether each layout contains the views its
 * screen looks up.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Started once for the class, since most tests here launch without signIn.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void launcherEntryOpensRegisterWithTheDriverTypesOnAFreshInstall() {
		Activity screen = AppDriver.launch();

		assertTrue(screen instanceof Register);
		assertTrue(AppDriver.texts(screen.getWindow().getDecorView())
				.contains("[Owner Operator, Fleet Driver, Fleet Manager]"));
	}

	@Test
	public void aStoredIdLoadsTheSessionAndOpensHomePage() throws Exception {
		String id = AppDriver.storeRegisteredUser("Dana");
		// The favorite is added by direct request before launch so that startup loads it into the
		// session.
		new URL("http://api.example/Favorite/?mpi=" + id + "&lat=1&long=2&add=102").openStream().close();

		// The launch intent starts a splash screen that finishes at once, and follow moves on to
		// the screen it queued.
		Activity splash = AppDriver.start(launchIntent());
		assertTrue(splash.isFinishing());
		Activity screen = AppDriver.follow(splash);

		assertTrue(screen instanceof HomePage);
		MobileSession session = AppDriver.session();
		assertEquals(id, session.getMpi());
		assertEquals("Dana", session.getProfile().getFirstName());
		assertEquals(38.95, session.getLastKnownLocation().getLatitude(), 0.0);
		assertArrayEquals(new String[] { "1", "2", "3" }, session.getBrandIds());
		// Startup fills the session with four found locations starting with 101, without 105, and
		// with favorite 102 taken from the backend.
		assertEquals("101", session.getLocations().keySet().iterator().next());
		assertEquals(4, session.getLocations().size());
		assertFalse(session.getLocations().containsKey("105"));
		assertEquals("Olathe Parts and Service", session.getFavLocations().get("102").getName());
	}

	@Test
	public void theStartTakesAnEnabledProviderAndGoesOnWithoutAny() throws Exception {
		AppDriver.storeRegisteredUser("Flo");
		LocationManager manager = (LocationManager) AppDriver.session().getSystemService(Context.LOCATION_SERVICE);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(39.10);
		network.setLongitude(-94.58);
		shadowOf(manager).simulateLocation(network);
		// With GPS disabled, startup uses the network fix, so the latitude reads 39.10.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		assertTrue(AppDriver.launch() instanceof HomePage);
		assertEquals(39.10, AppDriver.session().getLastKnownLocation().getLatitude(), 0.0);

		// Once the network and passive providers are also disabled, startup still reaches HomePage
		// but leaves the last location null.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		assertTrue(AppDriver.launch() instanceof HomePage);
		assertNull(AppDriver.session().getLastKnownLocation());
	}

	@Test
	public void aNullCustomerIsNoProfileAndAnyOtherValueAJsonError() throws Exception {
		MobileSession session = AppDriver.session();
		// A JSON null Customer yields no profile, while a string value throws JSONException.
		session.buildProfile(new JSONObject("{\"Customer\":null}"));
		assertNull(session.getProfile());
		assertThrows(JSONException.class, () -> session.buildProfile(new JSONObject("{\"Customer\":\"none\"}")));
	}

	static Intent launchIntent() {
		// MobileSession serves as the Context here, so its package manager supplies the app's
		// launcher intent.
		return AppDriver.session().getPackageManager().getLaunchIntentForPackage(AppDriver.PACKAGE);
	}

	@Test
	public void layoutsInflateWithEveryViewTheirScreensLookUp() throws Exception {
		AppDriver.signIn("Lee");

		assertViews(AppDriver.start(Register.class), R.id.regTitle, R.id.regLine1, R.id.regLine2, R.id.regLN,
				R.id.regFN, R.id.regEmail, R.id.regDT, R.id.regNOV, R.id.Spinner, R.id.LastName, R.id.FirstName,
				R.id.EmailAddress, R.id.vehicles, R.id.register, R.id.btn_edit_profile1);
		assertViews(AppDriver.start(ThankYou.class), R.id.thanksTitle, R.id.thanks1, R.id.thanks2,
				R.id.btn_edit_profile1, R.id.btn_skip, R.id.btn_complete_profile);
		assertViews(AppDriver.start(SpecialOffersSearch.class), R.id.tvTitle, R.id.btn_near_current_location,
				R.id.btn_advanced_search);
		assertViews(AppDriver.start(Profile.class), R.id.profTitle, R.id.profA2, R.id.profBuss, R.id.profComm,
				R.id.profMobile, R.id.profPhone, R.id.profRequired, R.id.profOptIn, R.id.tvFirstName,
				R.id.tvLastName, R.id.tvEmail, R.id.tvDT, R.id.tvNofV, R.id.tvAddress1, R.id.tvCity, R.id.tvState,
				R.id.tvZip, R.id.brands, R.id.FirstName, R.id.LastName, R.id.EmailAddress, R.id.vehicles,
				R.id.Address1, R.id.Address2, R.id.City, R.id.Zip, R.id.HomePhone, R.id.CellPhone, R.id.optIn,
				R.id.save_profile, R.id.cancel_profile, R.id.spinDriverType, R.id.spinState, R.id.spinComm,
				R.id.spinBusiness);
	}

	/**
	 * The assertion message is the id's resource entry name, so a failure names the view that is
	 * missing from the layout.
	 */
	static void assertViews(Activity activity, int... ids) {
		assertNotNull(activity);
		for (int id : ids) {
			assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
		}
	}
}
