/*
 * Checks the Profile screen. It first shows the stored profile, and saving a complete form writes
 * to the backend and opens Locations. An incomplete save stays put with a toast, and cancel
 * returns home.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileShowsTheStoredProfileThenSavesItAndOpensLocations() throws Exception {
		String id = AppDriver.signIn("Lia");
		Profile profile = (Profile) AppDriver.start(Profile.class);
		assertEquals("Lia", profile.etFN.getText().toString());
		assertEquals("Fleet Driver", profile.spinDriverType.getSelectedItem());
		// This list text begins with an empty entry ahead of the three options.
		assertTrue(AppDriver.texts(profile.getWindow().getDecorView()).contains("[, Long Haul, Regional, Local Delivery]"));

		profile.etAddress1.setText("1 Main St");
		profile.etCity.setText("Lenexa");
		// Spinner indexes map to stored codes: state index 2 is saved as KS and business index 2
		// as RG. Brand checkbox cb:dp:1 becomes CustBrandPref ["1"].
		profile.spinState.setSelection(2);
		profile.etZip.setText("66219");
		profile.spinBusiness.setSelection(2);
		((CheckBox) AppDriver.tagged(profile, "cb:dp:1")).setChecked(true);

		assertTrue(AppDriver.tap(profile, profile.btnSave) instanceof Locations);
		JSONObject user = Backend.user(id);
		assertEquals("66219", user.getJSONObject("Customer").getString("zip"));
		assertEquals("KS", user.getJSONObject("Customer").getString("state"));
		assertEquals("RG", user.getJSONObject("Customer").getString("busClass"));
		assertEquals("[\"1\"]", user.getJSONArray("CustBrandPref").toString());
	}

	@Test
	public void aMissingRequiredFieldShowsTheToastAndCancelGoesHome() throws Exception {
		AppDriver.signIn("Mo");
		Profile profile = (Profile) AppDriver.start(Profile.class);

		// Saving the untouched form of a freshly signed-in user triggers the required-fields
		// toast, and no screen is queued.
		profile.btnSave.performClick();
		assertEquals("Please fill all required fields!", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextScreen(profile));

		assertTrue(AppDriver.tap(profile, profile.btnCancel) instanceof HomePage);
	}
}
