/*
 * Pays a subscription from the menu screen of reseller 9000000010, whom Stub.start seeds with PIN
 * 1234 and a balance of 1000. The single test depends on its order: the refused 1500 plan must
 * debit nothing, so that the 1000 plan then empties the balance exactly.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySubscriptionTest {
	MainActivity main;
	PaySubscription_Activity subscription;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		main = Stub.mainScreen("9000000010");
		subscription = Stub.open(main, R.id.menu_pay_subscription);
	}

	@Test
	public void planSetsAmountAndPaymentDebitsBalance() throws Exception {
		subscription.submit.performClick();
		assertEquals("Please select Subscription Type", ShadowToast.getTextOfLatestToast());
		subscription.subscriptionType.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1000", subscription.subscriptionAmount.getText().toString());
		subscription.subscriptionType.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1500", subscription.subscriptionAmount.getText().toString());
		// Plan 2 costs 1500, which is more than the 1000 balance, so the server's balance check
		// refuses the payment before any debit.
		subscription.submit.performClick();
		Stub.awaitReply();
		assertEquals("Insufficient balance", Stub.dialogText());
		Stub.clickOk();
		subscription = Stub.open(main, R.id.menu_pay_subscription);
		subscription.subscriptionType.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		subscription.submit.performClick();
		Stub.awaitReply();
		// Only the prefix is checked, because the server follows the sent productcode and
		// "subscription paid" with a generated transaction id.
		assertTrue(Stub.dialogText().startsWith("Lite subscription paid"));
		Stub.clickOk();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Recharge_Activity);
		// 1000 minus the 1000 plan is zero, and the server writes a zero balance as a bare 0
		// rather than as a rupee amount with two decimals.
		assertTrue(Stub.ask("method=12&mobileno=9000000010&pin=1234").contains("<Balance>0</Balance>"));
	}
}
