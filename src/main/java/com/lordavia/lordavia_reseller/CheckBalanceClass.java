/*
 * Fetches the account balance as soon as it is constructed: the constructor shows a loading dialog
 * and sends the stored mobile number and pin through HttpHandler, with this object as listener.
 * getRequestStatus(1) parses the XML reply that getResponse left in resp and stores the Balance
 * text in the static currentBalance. When Status is "1" it swaps CheckBalance_Activity into
 * content_frame so that view reads the value; otherwise it shows the ResponseMsg text.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckBalanceClass implements HttpHandler.HttpRequestListener {

	String resp, text;
	/**
	 * Static so CheckBalance_Activity can read it when its view is built. It is reset to empty at
	 * the start of every completed reply.
	 */
	public static String currentBalance;
	Context con;
	LoadingDialog loadingDialog;
	OkButtonErrorAlert okErrorAlert;
	OkButtonAlert okAlert;
	CheckBalance_Activity checkBalance = new CheckBalance_Activity();

	/**
	 * The success path casts this context to FragmentActivity, so callers must pass one.
	 */
	public CheckBalanceClass(Context context) {
		con = context;
		loadingDialog = new LoadingDialog(con);
		loadingDialog.show();
		String url = "https://www.recharge-portal.example/mobilefeature.aspx?method=12&mobileno="
				+ Preferences.getRecordMobile("mobile", con)
				+ "&pin="
				+ Preferences.getRecordPin("pin", con);
		HttpHandler hp = new HttpHandler(con, 2);
		hp.setHttpListener(this);
		hp.execute(url);

	}

	@Override
	public void getResponse(String response) {
		resp = response;
		System.out.println("response ::::" + response);
	}

	@Override
	public void getResponseCode(int respCode) {
		
	}

	@Override
	public void handleException(Exception ex) {
		
	}

	@Override
	public void getRequestStatus(int status) {
		switch (status) {
		// request completed
		case 1:
			String returnStatus = "";
			String response = "";
			currentBalance = "";
			if (!resp.equals("null")) {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();

					factory.setNamespaceAware(true);

					XmlPullParser xpp = factory.newPullParser();

					xpp.setInput(new StringReader(resp));
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tag = xpp.getName();
						if (eventType == XmlPullParser.START_DOCUMENT) {
						} else if (eventType == XmlPullParser.START_TAG) {

						} else if (eventType == XmlPullParser.TEXT) {
							text = xpp.getText();
						} else if (eventType == XmlPullParser.END_TAG) {
							if (tag.equalsIgnoreCase("Status")) {
								returnStatus = text;

							}

							if (tag.equalsIgnoreCase("ResponseMsg")) {

								response = text;

							}
							if (tag.equalsIgnoreCase("Balance")) {

								// A "0" balance is kept whole; any other text loses its first
								// character, e.g. "x25" becomes "25".
								if (text.equals("0")) {
									currentBalance = "0";

								} else {
									currentBalance = text.substring(1);
									System.out.println("current balance is "
											+ currentBalance
											+ " text.substring(1)"
											+ text.substring(1));
								}

								// Status and ResponseMsg are read at the Balance end tag, so both
								// must close before it in the reply to take effect.
								if (returnStatus.equals("1")) {

									FragmentTransaction ft = ((FragmentActivity) con)
											.getSupportFragmentManager()
											.beginTransaction();

									// currentBalance is already set above, so the fragment's
									// onCreateView sees the new value.
									ft.replace(R.id.content_frame,	checkBalance);
									ft.commit();

									loadingDialog.dismiss();

								} else {

									okAlert = new OkButtonAlert(con, response);
									okAlert.show();
									loadingDialog.dismiss();
								}
							}

						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("response is null");
			}
			// an empty or unreadable reply ends the wait as a request not completed
			if (loadingDialog.isShowing()) {
				// Only reached when no Balance end tag dismissed the dialog, for example after a
				// parse error.
				getRequestStatus(5);
			}
			break;

		// request not completed
		case 5:
			okErrorAlert = new OkButtonErrorAlert(con,
					"Request not Completed. Please Try again.");
			okErrorAlert.show();
			loadingDialog.dismiss();
			break;
		// no internet connection
		case 6:
			okErrorAlert = new OkButtonErrorAlert(con,
					"Please Check your Internet Connection and then try again");
			okErrorAlert.show();
			loadingDialog.dismiss();
			break;
		default:
			break;

		}
	}

}
