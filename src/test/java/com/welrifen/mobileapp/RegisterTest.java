/*
 * Checks registration from a fresh start. fill launches the app, which lands on Register, and
 * enters every field. Each test then taps register, edit profile, or a blank-field path, and
 * checks the stored id, the session profile, the toast, or the backend log.
 */
package com.welrifen.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Runs once for the whole class, before any test launches the app.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	/**
	 * Spinner index 2 is stored as driver type "3", as the first test asserts.
	 */
	private static Activity fill(String firstName, String email) {
		Activity register = AppDriver.launch();
		((EditText) register.findViewById(R.id.FirstName)).setText(firstName);
		((EditText) register.findViewById(R.id.LastName)).setText("Rivera");
		((EditText) register.findViewById(R.id.EmailAddress)).setText(email);
		((EditText) register.findViewById(R.id.vehicles)).setText("2");
		((Spinner) register.findViewById(R.id.Spinner)).setSelection(2);
		return register;
	}

	@Test
	public void allFieldsFilledRegistersStoresTheIdAndOpensThankYou() throws Exception {
		Activity register = fill("Pat", "pat@mail.example");

		Activity next = AppDriver.tap(register, register.findViewById(R.id.register));

		assertTrue(next instanceof ThankYou);
		// The new id is written to the private file DTNAMID and must equal the session's mpi.
		FileInputStream stored = next.openFileInput("DTNAMID");
		String id = new String(stored.readAllBytes());
		stored.close();
		MobileSession session = AppDriver.session();
		assertEquals(id, session.getMpi());
		assertEquals("Pat", session.getProfile().getFirstName());
		assertEquals("3", session.getProfile().getDriverType());
		assertEquals("pat@mail.example", session.getProfile().getEmailAddress());
		// The log shows a CONNECT to port 443 for the registration host.
		assertTrue(Backend.log().contains("CONNECT api.mobileapp.example:443"));
	}

	@Test
	public void aRegistrationThatCannotBeSentSaysSoAndStays() throws Exception {
		Activity register = fill("Lou", "lou@mail.example");

		// With the click run inside Backend.offline, the test expects the failure toast and no
		// next screen.
		Backend.offline(() -> register.findViewById(R.id.register).performClick());

		assertEquals("Registration failed, please try again!", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextScreen(register));
	}

	@Test
	public void editProfileButtonRegistersAndOpensProfile() throws Exception {
		Activity register = fill("Sam", "sam@mail.example");

		Activity next = AppDriver.tap(register, register.findViewById(R.id.btn_edit_profile1));

		assertTrue(next instanceof Profile);
		assertEquals("Sam", ((EditText) next.findViewById(R.id.FirstName)).getText().toString());
	}

	@Test
	public void anEmptyFieldShowsTheToastAndSendsNothing() throws Exception {
		// An email of a single space counts as empty, so validation stops before any request.
		Activity register = fill("Kim", " ");
		// The log length taken here lets the check see only requests sent by this click.
		int logged = Backend.log().length();

		register.findViewById(R.id.register).performClick();

		assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextScreen(register));
		assertFalse(Backend.log().substring(logged).contains("/Register/"));
	}
}
