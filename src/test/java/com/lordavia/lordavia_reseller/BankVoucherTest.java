/*
 * Robolectric test that walks the bank-voucher form through each input check in order. It then
 * sends a valid voucher and checks that pressing OK on the reply brings the recharge form back.
 * Each refused call changes one field and asserts the error where the next check stops. The
 * sequence therefore depends on the order of the checks and on earlier fields staying filled.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankVoucherTest {
	MainActivity main;
	BankVoucher_Activity voucher;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		main = Stub.mainScreen("9000000009");
		voucher = Stub.open(main, R.id.menu_bank_voucher);
	}

	/**
	 * errorOn can differ from field: once a field is filled, that check passes, and the error
	 * appears on the next field still missing.
	 */
	void refused(EditText field, String value, EditText errorOn, String error) {
		field.setText(value);
		voucher.vouchersubmit.performClick();
		assertEquals(error, errorOn.getError().toString().trim());
	}

	@Test
	public void checksThenVoucherIsSentAndOkReturnsToRecharge() throws Exception {
		voucher.vouchersubmit.performClick();
		assertEquals("Please select mode", ShadowToast.getTextOfLatestToast());
		// Mode position 3 has to reach the request as mode=3. Idling the main looper delivers the
		// selection before the next click.
		voucher.voucherMode.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		refused(voucher.transactionNo, "", voucher.transactionNo, "Please enter the Transaction no.");
		refused(voucher.transactionNo, "1234", voucher.transactionNo, "The Transaction no. cannot be less than 5 digits");
		refused(voucher.transactionNo, "12345", BankVoucher_Activity.transactionDate, "Please select the Transaction Date");
		// transactionDate is static on BankVoucher_Activity, so it is reached through the class
		// and not through the voucher instance.
		BankVoucher_Activity.transactionDate.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 is December and the field shows the month
		// as 12, then the day, then the year.
		picker.updateDate(2026, 11, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12/5/2026", BankVoucher_Activity.transactionDate.getText().toString());
		refused(voucher.bankName, "", voucher.bankName, "Please enter the bank name");
		refused(voucher.bankName, "State Bank & Co", voucher.branchName, "Please enter the branch name");
		refused(voucher.branchName, "Main Road", voucher.voucherAmount, "Please enter the voucher amount");
		// A zero amount is refused with its own message; 500 below passes.
		refused(voucher.voucherAmount, "0", voucher.voucherAmount, "Please enter the valid amount");

		voucher.voucherAmount.setText("500");
		voucher.vouchersubmit.performClick();
		Stub.awaitReply();
		// The space and the ampersand in the bank name must arrive as %20 and %26. An unencoded &
		// would split the name into another parameter.
		assertTrue(Stub.lastRequest().contains("amount=500&mode=3&instrumentno=12345&instrumentdate=12/5/2026&bankname=State%20Bank%20%26%20Co&branchname=Main%20Road"));
		assertTrue(Stub.dialogText().startsWith("Voucher of 500 received"));
		// Pressing OK on the reply dialog leaves the voucher screen and puts Recharge_Activity
		// back into content_frame.
		Stub.clickOk();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Recharge_Activity);
	}
}
