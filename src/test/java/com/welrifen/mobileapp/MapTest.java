/*
 * Checks the Map screen's pins for a signed-in user. Opened from Locations, it shows one child per
 * found location plus the current position. Opened with a locId extra, it shows that single
 * dealer. mapView returns the map container, whose children are the pins.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Runs before each test, so both tests see Robin's session.
	 */
	@Before
	public void registeredUserAtHome() throws Exception {
		AppDriver.signIn("Robin");
	}

	static ViewGroup mapView(Activity map) {
		return (ViewGroup) map.findViewById(R.id.mapview);
	}

	@Test
	public void locationsMapButtonShowsAPinPerLocationAndAPinOpensItsDealer() {
		Locations locations = (Locations) AppDriver.start(Locations.class);
		Activity map = AppDriver.tap(locations, locations.ivMap);

		assertTrue(map instanceof Map);
		// four found locations and the current position
		assertEquals(5, mapView(map).getChildCount());
		// Pins are tagged show:<id> and carry the dealer's name as content description. A click
		// opens Dealer with backTo set to Map.
		View pin = mapView(map).findViewWithTag("show:104");
		assertEquals("Gardner Travel Center", pin.getContentDescription());

		pin.performClick();
		Intent dealer = AppDriver.nextScreen(map);
		assertEquals(Dealer.class.getName(), dealer.getComponent().getClassName());
		assertEquals("104", dealer.getStringExtra("locId"));
		assertEquals("Map", dealer.getStringExtra("backTo"));
	}

	@Test
	public void startedWithALocIdItShowsThatDealerAlone() {
		Activity map = AppDriver.start(new Intent().setClassName(AppDriver.PACKAGE, Map.class.getName())
				.putExtra("locId", "105"));

		// Given a locId, the map holds only two children, one of them the pin for 105.
		assertEquals(2, mapView(map).getChildCount());
		assertEquals("Des Moines Truck Sales", mapView(map).findViewWithTag("show:105").getContentDescription());
	}
}
