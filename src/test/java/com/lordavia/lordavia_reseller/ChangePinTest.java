/*
 * Tests the PIN change screen for reseller 9000000011. Empty or short fields are refused with
 * field errors before any dialog appears. A wrong current PIN is reported with the server's
 * message. An accepted change is stored both locally and on the server.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.lordavia.lordavia.constants.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {
	MainActivity main;
	ChangePassword_Activity change;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		main = Stub.mainScreen("9000000011");
		change = Stub.open(main, R.id.menu_change_pin);
	}

	/**
	 * Fills all three fields on every call, so each step can fix one more field and move the error
	 * along.
	 */
	void submit(String old, String pin, String confirm) throws Exception {
		change.oldPwd.setText(old);
		change.newPwd.setText(pin);
		change.confirmPwd.setText(confirm);
		change.changePwd.performClick();
		Stub.awaitReply();
	}

	@Test
	public void checksStopTheRequest() throws Exception {
		// The error moves from the old PIN to the new PIN to the confirm PIN. Three characters is
		// too short for each field, and an empty field has its own message.
		submit("", "", "");
		assertEquals("Please enter Old Pin", change.oldPwd.getError().toString());
		submit("123", "", "");
		assertEquals("pin cannot be less then 4 digits", change.oldPwd.getError().toString());
		submit("1234", "", "");
		assertEquals("Please enter New Pin", change.newPwd.getError().toString());
		submit("1234", "567", "");
		assertEquals("pin cannot be less then 4 digits", change.newPwd.getError().toString());
		submit("1234", "5678", "");
		assertEquals("Please enter confirm Pin", change.confirmPwd.getError().toString());
		submit("1234", "5678", "567");
		assertEquals("pin cannot be less then 4 digits", change.confirmPwd.getError().toString());
		// None of the six refused submissions opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPinIsRefusedAndGoodChangeIsSaved() throws Exception {
		// 4321 is not the current PIN, and the dialog shows the server's message for it. OK clears
		// that dialog before the good attempt.
		submit("4321", "5678", "5678");
		assertEquals("Current PIN is wrong", Stub.dialogText());
		Stub.clickOk();
		submit("1234", "5678", "5678");
		assertEquals("PIN changed successfully", Stub.dialogText());
		// The new PIN is saved under the key "pin". A later request with method=8 and PIN 5678
		// returns Status 1, so the server accepts the new PIN as well.
		assertEquals("5678", Preferences.getRecordPin("pin", main));
		assertTrue(Stub.ask("method=8&mobileno=9000000011&pin=5678").contains("<Status>1</Status>"));
	}
}
