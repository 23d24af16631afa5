/*
 * Checks that Payment_Activity puts its WebView first in its content view and keeps the loading
 * dialog up until the page finishes. It also checks that the description of a load error reaches
 * the message dialog.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Test
	public void pageShowsLoadingUntilFinishedAndReportsErrors() {
		Confirmation.paymentUrl = "https://gateway.example/pay";
		Confirmation.amount = "100";
		Payment_Activity payment = Robolectric.setupActivity(Payment_Activity.class);
		assertSame(payment.webView, ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(payment.loadingdialog.isShowing());
		WebViewClient client = shadowOf(payment.webView).getWebViewClient();
		// Robolectric loads no page, so the test calls the callbacks of the WebViewClient that the
		// activity installed.
		client.onPageFinished(payment.webView, Confirmation.paymentUrl);
		assertFalse(payment.loadingdialog.isShowing());
		client.onReceivedError(payment.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Confirmation.paymentUrl);
		assertEquals("net::ERR_NAME_NOT_RESOLVED", Stub.dialogText());
	}
}
