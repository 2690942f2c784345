package com.welrifen.mobileapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherEntryOpensRegisterOnAFreshInstall() {
		assertTrue(AppDriver.launch() instanceof Register);
	}

	@Test
	public void layoutsInflateWithEveryViewTheirScreensLookUp() {
		assertViews(AppDriver.start(Register.class), R.id.regTitle, R.id.regLine1, R.id.regLine2, R.id.regLN,
				R.id.regFN, R.id.regEmail, R.id.regDT, R.id.regNOV, R.id.Spinner, R.id.LastName, R.id.FirstName,
				R.id.EmailAddress, R.id.vehicles, R.id.register, R.id.btn_edit_profile1);
		assertViews(AppDriver.start(ThankYou.class), R.id.thanksTitle, R.id.thanks1, R.id.thanks2,
				R.id.btn_edit_profile1, R.id.btn_skip, R.id.btn_complete_profile);
		assertViews(AppDriver.start(SpecialOffersSearch.class), R.id.tvTitle, R.id.btn_near_current_location,
				R.id.btn_advanced_search);
	}

	static void assertViews(Activity activity, int... ids) {
		for (int id : ids) {
			assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
		}
	}
}
