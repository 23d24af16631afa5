/*
 * Takes the recharge form, which MainActivity shows in its content frame when it opens, through
 * Confirmation to the reseller server. Stub.start launches that server once per JVM, so balances
 * carry across tests and classes. open must run before fill, which returns the Intent for
 * Confirmation, or null when a form check stops the submit. Only the prepaid test sends a recharge
 * for 9000000003 to that server, so its 900.00 check holds whatever order the tests run in.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	MainActivity main;
	Recharge_Activity form;

	@Before
	public void setUp() throws Exception {
		Stub.start();
	}

	void open(String reseller) {
		main = Stub.mainScreen(reseller);
		form = (Recharge_Activity) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The ints are spinner positions; operator position 0 is the prompt that the form rejects, as
	 * the last test shows.
	 */
	Intent fill(int kind, String mobile, int operator, String amount) {
		form.rechargeKind.setSelection(kind);
		form.mobile.setText(mobile);
		form.operator.setSelection(operator);
		form.amount.setText(amount);
		form.submit.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Confirms the recharge and returns the server's message; OK closes the confirmation. */
	String confirm(Intent intent) throws Exception {
		Confirmation confirmation = Robolectric.buildActivity(Confirmation.class, intent).setup().get();
		confirmation.findViewById(R.id.submit).performClick();
		Stub.awaitReply();
		String message = Stub.dialogText();
		Stub.clickOk();
		assertTrue(confirmation.isFinishing());
		return message;
	}

	@Test
	public void prepaidRechargeIsConfirmedAndDebited() throws Exception {
		open("9000000003");
		Intent intent = fill(0, "9123456789", 1, "100");
		Confirmation confirmation = Robolectric.buildActivity(Confirmation.class, intent).setup().get();
		assertEquals("9123456789", ((TextView) confirmation.findViewById(R.id.operatorTxt)).getText().toString());
		assertEquals("Prepaid Airtel", ((TextView) confirmation.findViewById(R.id.OperatorTxt)).getText().toString());
		assertEquals("Delhi", ((TextView) confirmation.findViewById(R.id.CircleTxt)).getText().toString());
		assertEquals("100", ((TextView) confirmation.findViewById(R.id.AmountTxt)).getText().toString());
		assertTrue(confirm(intent).startsWith("Recharge of 100 to 9123456789 successful"));
		assertTrue(Stub.lastRequest().contains("method=13&") && Stub.lastRequest().contains("operator=1&circle=1&type=1&amount=100&"));
		// For method 13 the server debits only the amount: 1000 − 100 leaves 900, written with two
		// decimals after a rupee sign, hence contains.
		assertTrue(Stub.ask("method=12&mobileno=9000000003&pin=1234").contains("900.00"));
	}

	@Test
	public void postpaidBillSendsBillAndChargeApart() throws Exception {
		open("9000000004");
		Intent intent = fill(1, "9123456780", 4, "200");
		// Item 7 holds the bill plus the convenience charge, 200 + 10 = 210, while the request
		// below sends the two apart.
		assertEquals("210", ((java.util.ArrayList<?>) intent.getSerializableExtra("recharge detail")).get(7));
		confirm(intent);
		assertTrue(Stub.lastRequest().contains("method=14&") && Stub.lastRequest().contains("ConvenienceCharges=10&amount=200&"));
		// For method 14 the server adds ConvenienceCharges to amount before the debit, so 1000 −
		// 210 leaves 790.00.
		assertTrue(Stub.ask("method=12&mobileno=9000000004&pin=1234").contains("790.00"));
	}

	@Test
	public void unreadableRechargeReplyEndsTheWait() throws Exception {
		open("9000000003");
		Confirmation confirmation = Robolectric.buildActivity(Confirmation.class, fill(0, "9123456789", 1, "100")).setup().get();
		// The reply opens Status but closes Response, so it is not well-formed XML. The app must
		// still drop its loading dialog, or awaitReply fails after 10 s, and then show its generic
		// retry message.
		Stub.whileServerAnswers("<MobileFeature><Status>1</Response>", () -> {
			confirmation.findViewById(R.id.submit).performClick();
			Stub.awaitReply();
		});
		assertEquals("Request Not Completed. Please Try again.", Stub.dialogText());
	}

	@Test
	public void formChecksStopTheRecharge() {
		open("9000000003");
		// Each call fixes one more field, so each stops at the next check in turn; a submit that
		// starts no activity gives null.
		assertNull(fill(0, "", 1, "100"));
		assertEquals("Please enter Mobile Number", form.mobile.getError().toString());
		assertNull(fill(0, "912345678", 1, "100"));
		assertEquals("The Mobile number cannot be less than 10 digits", form.mobile.getError().toString());
		assertNull(fill(0, "9123456789", 0, "100"));
		assertEquals("Please select Operator", ShadowToast.getTextOfLatestToast());
		assertNull(fill(0, "9123456789", 1, "0"));
		assertEquals("Please enter the valid amount", form.amount.getError().toString());
	}
}
