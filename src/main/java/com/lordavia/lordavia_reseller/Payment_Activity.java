/*
 * Posts the payment fields held as statics on Confirmation to Confirmation.paymentUrl inside a
 * full-screen WebView with JavaScript enabled. A loading dialog is shown until a page finishes
 * loading. The web client keeps every navigation inside the WebView and shows load errors in an
 * alert. The success and failure return URLs point to the same page.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;

import org.apache.http.util.EncodingUtils;

public class Payment_Activity extends SherlockActivity
{
	WebView webView;
	ActionBar actionBar;
	Context con;
	OkButtonAlert okAlert;
	LoadingDialog loadingdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		con = this;
		webView = new WebView(this);
		setContentView(webView);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		loadingdialog = new LoadingDialog(con);
		loadingdialog.show();
		webView.setWebViewClient(new WebViewClient()
		{
			// Loading each requested URL in this view keeps redirects during payment inside the
			// app instead of handing them to an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
	              // onPageFinished fires for each page, redirects included, so the check ensures
	              // the dialog is dismissed only once.
	              if(loadingdialog.isShowing())
					{
						loadingdialog.dismiss();
					}
	          }
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
	             System.out.println("description in on receive error: "+description);
	             okAlert = new OkButtonAlert(con, description);
	             okAlert.show();
			}
	         
		});
		
		// Only productinfo, firstname and email are passed through Uri.encode; hash, txnid, key,
		// amount and phone are appended as they are.
		String postData = "hash="+Confirmation.hash+"&txnid="+Confirmation.txnid+"&key="+Confirmation.merchant_key+"&amount="+Confirmation.amount+"&productinfo="+Uri.encode(Confirmation.product)+"&firstname="+Uri.encode(Confirmation.name)+"&email="+Uri.encode(Confirmation.email)+"&phone="+Confirmation.mobile+"&surl=https://www.reseller-portal.example/MobilePaymentStatusSuccess.aspx&furl=https://www.reseller-portal.example/MobilePaymentStatusSuccess.aspx";
		
		byte[] post = EncodingUtils.getBytes(postData, "BASE64");
		System.out.println("post data: ~"+post);
		// postUrl sends the bytes as the body of a POST to the payment URL.
		webView.postUrl(Confirmation.paymentUrl, post);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // The back key is only logged here; the superclass still handles it as usual.
	    if ((keyCode == KeyEvent.KEYCODE_BACK))
	    {
	    	System.out.println("back key pressed: ");
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
