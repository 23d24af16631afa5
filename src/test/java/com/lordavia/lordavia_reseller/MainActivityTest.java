/*
 * Tests the main screen for reseller 9000000002. The recharge form shows at start, and each menu
 * item swaps its own screen into content_frame. The balance check shows the figure, or the
 * "Request not Completed" dialog when the reply cannot be used.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		main = Stub.mainScreen("9000000002");
	}

	/**
	 * Returns whatever fragment currently fills content_frame.
	 */
	Object shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void menuReachesEachScreen() throws Exception {
		assertTrue(shown() instanceof Recharge_Activity);
		Stub.open(main, R.id.menu_order_history);
		assertTrue(shown() instanceof Order_List_Activity);
		Stub.open(main, R.id.menu_bank_voucher);
		assertTrue(shown() instanceof BankVoucher_Activity);
		Stub.open(main, R.id.menu_pay_subscription);
		assertTrue(shown() instanceof PaySubscription_Activity);
		Stub.open(main, R.id.menu_change_pin);
		assertTrue(shown() instanceof ChangePassword_Activity);
		Stub.open(main, R.id.menu_recharge);
		assertTrue(shown() instanceof Recharge_Activity);
	}

	@Test
	public void checkBalanceShowsTheFigure() throws Exception {
		Stub.open(main, R.id.menu_check_balance);
		// The balance check also ends with CheckBalance_Activity in content_frame, showing the
		// figure 1000.00.
		assertTrue(shown() instanceof CheckBalance_Activity);
		assertEquals("1000.00", ((TextView) main.findViewById(R.id.current_balance)).getText().toString());
	}

	@Test
	public void unreadableOrEmptyBalanceReplyEndsTheWait() throws Exception {
		// A reply whose closing tag does not match and an empty body both end in the "Request not
		// Completed" dialog. HttpHandler hands an empty body on as the text "null". OK clears each
		// dialog before the next reply is tried.
		for (String reply : new String[] { "<MobileFeature><Status>1</Response>", "" }) {
			Stub.whileServerAnswers(reply, () -> Stub.open(main, R.id.menu_check_balance));
			assertEquals("Request not Completed. Please Try again.", Stub.dialogText());
			Stub.clickOk();
		}
	}
}
