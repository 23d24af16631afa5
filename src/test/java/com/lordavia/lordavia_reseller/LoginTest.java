/*
 * Tests the sign-in screen in five cases. Field checks stop the sign-in before any request, and a
 * good sign-in opens MainActivity and remembers the mobile. A wrong PIN is refused, server and
 * network failures are reported, and Back asks whether to log out. Each test builds a new
 * Login_Activity.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Login_Activity login;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		login = Robolectric.setupActivity(Login_Activity.class);
	}

	/**
	 * Sets both fields on every call, so a test can step through the checks by changing one value
	 * at a time.
	 */
	void submit(String mobile, String pin) throws Exception {
		login.edLoginMobile.setText(mobile);
		login.edLoginPin.setText(pin);
		login.loginSubmit.performClick();
		Stub.awaitReply();
	}

	@Test
	public void signInOpensMainScreenAndMobileIsFilledNextTime() throws Exception {
		// On success the login screen starts MainActivity and finishes itself. A new
		// Login_Activity then shows the stored mobile in its field.
		submit("9000000001", Stub.PIN);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		Login_Activity next = Robolectric.setupActivity(Login_Activity.class);
		assertEquals("9000000001", next.edLoginMobile.getText().toString());
	}

	@Test
	public void wrongPinShowsServerMessageAndClearsFields() throws Exception {
		// A wrong PIN starts no activity, shows the server's message and empties the mobile field.
		submit("9000000001", "9999");
		assertEquals("Invalid PIN", Stub.dialogText());
		assertEquals("", login.edLoginMobile.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void checksStopTheRequest() throws Exception {
		// Check order: mobile empty, mobile under 10 digits (900000000 has nine), PIN empty, PIN
		// under 4 digits. None of these refusals opens a dialog.
		submit("", "");
		assertEquals("Please enter Mobile Number", login.edLoginMobile.getError().toString());
		submit("900000000", "");
		assertEquals("The Mobile number cannot be less than 10 digits", login.edLoginMobile.getError().toString());
		submit("9000000001", "");
		assertEquals("Please Enter Pin", login.edLoginPin.getError().toString());
		submit("9000000001", "123");
		assertEquals("pin cannot be less than 4 digits", login.edLoginPin.getError().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverDownAndNetworkOffAreReported() throws Exception {
		// With the server unreachable the request fails, and the dialog asks the user to try
		// again.
		Stub.whileServerDown(() -> submit("9000000001", Stub.PIN));
		assertEquals("Request not Completed. Please Try again.", Stub.dialogText());
		// With no active network, HttpHandler reports status 6 before any request is made, and the
		// dialog asks the user to check the connection.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit("9000000001", Stub.PIN);
		assertEquals("Please Check your Internet Connection and then try again", Stub.dialogText());
	}

	@Test
	public void backKeyAsksToLogout() {
		// Back asks for a logout confirmation. No dismisses the dialog and keeps the screen open,
		// while Yes on the dialog that logout() opens finishes the screen.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Logout?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
		login.logout();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}
}
