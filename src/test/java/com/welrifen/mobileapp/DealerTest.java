/*
 * Drives the dealer screen through the shared AppDriver helpers and checks what each control does.
 * The tests cover a dealer that fails to load, the page's texts and phone buttons, the hours and
 * details panels, the banner, map and back controls, and the specials dialog. The dialog's swipes
 * are sent as raw touch events by swipe, which tests position changes and wrap-around.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealerTest {

	@Test
	public void aDealerThatCannotBeLoadedSaysSoAndCloses() throws Exception {
		AppDriver.signIn("Mo");

		// Id 999 is expected to fail to load, so the screen finishes itself and leaves a toast
		// instead of a page.
		assertTrue(AppDriver.dealer("999", "Locations").isFinishing());
		assertEquals("Dealer could not be loaded!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealerPageShowsTheDealerTabsCallsBannerGlobeAndBack() throws Exception {
		AppDriver.signIn("Eli");
		Dealer dealer = (Dealer) AppDriver.dealer("101", "Locations");

		List<String> texts = AppDriver.texts(dealer.getWindow().getDecorView());
		assertTrue(texts.contains("Lenexa Truck Center"));
		assertTrue(texts.contains("9100 Renner Blvd, Lenexa, KS"));
		// The services render as one string, with each entry followed by a newline, the last one
		// included.
		assertTrue(texts.contains("Preventive maintenance\nEngine diagnostics\nTire service\n"));
		assertEquals("800-555-0111", dealer.bSales.getText().toString());
		assertEquals("913-555-0112", dealer.bParts.getText().toString());

		// Dialing strips the dashes from the number, so 800-555-0111 becomes tel:8005550111.
		dealer.bSales.performClick();
		Intent call = shadowOf(dealer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8005550111", call.getDataString());

		// The hours and details panels replace each other: tapping hours shows llHours and hides
		// the details, and ivDetail brings the details back.
		dealer.ivHours.performClick();
		assertEquals(View.VISIBLE, dealer.llHours.getVisibility());
		assertEquals(View.GONE, dealer.llDealerDetails.getVisibility());
		assertTrue(AppDriver.texts(dealer.llHours).contains("6:00 AM to 10:00 PM"));
		assertTrue(AppDriver.texts(dealer.llHours).contains("CLOSED"));
		dealer.ivDetail.performClick();
		assertEquals(View.VISIBLE, dealer.llDealerDetails.getVisibility());

		dealer.ivDealerBanner.performClick();
		Intent site = shadowOf(dealer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://lenexa-trucks.example", site.getDataString());

		// The map control tagged map:101 opens Map for that same locId.
		AppDriver.tagged(dealer, "map:101").performClick();
		Intent map = AppDriver.nextScreen(dealer);
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("101", map.getStringExtra("locId"));

		assertTrue(AppDriver.tap(dealer, dealer.ivBack) instanceof Locations);
	}

	@Test
	public void aSpecialShowsItsAdSwipesWrapAroundAndATapCloses() throws Exception {
		AppDriver.signIn("Fay");
		Dealer dealer = (Dealer) AppDriver.dealer("101", "Locations");

		AppDriver.tagged(dealer, "showAd:P2:0:1:1").performClick();
		SpecialsDialog ad = (SpecialsDialog) ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// The ad tagged showAd:P2:0:1:1 opens on position 1, which holds the Oil Filter ad.
		assertEquals(1, ad.position);
		assertTrue(ad.htmlAds[ad.position].contains("Oil Filter"));

		// A right-to-left drag (300 to 100) moves 1 to 2 and then wraps 2 to 0. A left-to-right
		// drag (100 to 300) wraps 0 back to 2.
		swipe(ad, 300, 100);
		assertEquals(2, ad.position);
		assertTrue(shadowOf(ad.wv).getLastLoadData().data.contains("Alignment"));
		swipe(ad, 300, 100);
		assertEquals(0, ad.position);
		swipe(ad, 100, 300);
		assertEquals(2, ad.position);

		// Down and up at the same x count as a tap, and a tap dismisses the dialog.
		swipe(ad, 100, 100);
		assertFalse(ad.isShowing());
	}

	/** A finger moving from x to toX in 40 ms; the same x twice is a tap. */
	private static void swipe(SpecialsDialog ad, float x, float toX) {
		long start = SystemClock.uptimeMillis();
		ad.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 200, 0));
		if (x != toX) {
			// The single move lands halfway at 20 ms, so a drag from 300 to 100 passes x 200. Taps
			// skip it, so the dialog sees only down and up.
			ad.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, 200, 0));
		}
		ad.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
