/*
 * Tests the complaint screen opened from the first order-history row's complaint button. A
 * recharge is placed first so the history has a row. The Intent started by that click is then used
 * to build the Complaint_Activity under test.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
	Complaint_Activity complaint;

	@Before
	public void setUp() throws Exception {
		Stub.start();
		// Reuses OrderHistoryTest's helper to place one prepaid recharge of 10 for this reseller.
		OrderHistoryTest.recharge("9000000008", "1", "9555555555", "10");
		MainActivity main = Stub.mainScreen("9000000008");
		Order_List_Activity history = Stub.open(main, R.id.menu_order_history);
		// getView with a null convertView inflates a fresh row, so its button is clicked without
		// the list being laid out.
		history.listView.getAdapter().getView(0, null, history.listView).findViewById(R.id.complaint).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		complaint = Robolectric.buildActivity(Complaint_Activity.class, intent).setup().get();
	}

	@Test
	public void otherAsksForRemarksAndComplaintClosesScreen() throws Exception {
		// The transaction id carried over from the row is six or more digits.
		assertTrue(complaint.transactionId.getText().toString().matches("\\d{6,}"));
		// Choosing option 3 shows the remarks box after the looper idles. An empty remark is then
		// refused with a field error.
		complaint.complaintsOptions.setSelection(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, complaint.edRemarks.getVisibility());
		complaint.submitConcern.performClick();
		assertEquals("Please enter Remarks", complaint.edRemarks.getError().toString());
		complaint.edRemarks.setText("Not credited yet");
		complaint.submitConcern.performClick();
		Stub.awaitReply();
		// The remark arrives form-encoded, with spaces as plus signs. After that reply, the
		// complaint screen finishes.
		assertTrue(Stub.lastRequest().contains("concern=Not+credited+yet"));
		assertTrue(complaint.isFinishing());
	}

	@Test
	public void unknownTransactionShowsServerMessage() throws Exception {
		// An id the server does not know keeps the screen open and shows the server's message,
		// which names the id.
		complaint.transactionId.setText("999999");
		complaint.complaintsOptions.setSelection(1);
		complaint.submitConcern.performClick();
		Stub.awaitReply();
		assertEquals("No such transaction: 999999", Stub.dialogText());
		assertFalse(complaint.isFinishing());
	}
}
