/*
 * Lets the user change the pin. onClick checks the three pin fields in order and stops at the
 * first one that is empty or shorter than 4 characters. On a full pass it shows a loading dialog
 * and sends all three trimmed values with the stored mobile number through HttpHandler.
 * getRequestStatus(1) dismisses the dialog and parses the XML reply held in resp, which
 * getResponse must have set first. A Status of "1" saves the new pin in Preferences for later
 * requests to read back. Either way the Response text is shown and the fields are cleared.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChangePassword_Activity extends SherlockFragment implements
		View.OnClickListener, HttpHandler.HttpRequestListener {
	Context con;
	EditText oldPwd, newPwd, confirmPwd;
	Button changePwd;
	String oldpwd, newpwd, confirmpwd, mobile, resp;
	OkButtonErrorAlert okErrorAlert;
	OkButtonAlert okAlert;
	LoadingDialog loadingdialog;
	/**
	 * Static, so it is shared by every instance; during parsing it holds the latest XML text node.
	 */
	private static String text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_change_password_,
				container, false);

		con = container.getContext();

		oldPwd = (EditText) rootView.findViewById(R.id.old_pwd);
		newPwd = (EditText) rootView.findViewById(R.id.new_pwd);
		confirmPwd = (EditText) rootView.findViewById(R.id.confirm_pwd);
		changePwd = (Button) rootView.findViewById(R.id.change_password);

		changePwd.setOnClickListener(this);
		rootView.invalidate();
		return rootView;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void getResponse(String response) {
		resp = response;
		System.out.println("response: " + response);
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
			// Dismissed before parsing, so a parse failure cannot leave it on screen.
			loadingdialog.dismiss();
			String returnStatus = "";
			String response = "";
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

							// This reply carries its message in a Response element. Status must
							// close first, or returnStatus is still empty and the pin is not
							// saved.
							if (tag.equalsIgnoreCase("Response")) {
								response = text;

								if (returnStatus.equals("1")) {

									// Stores the value that was sent as the new pin under the
									// "pin" key, which other requests read through getRecordPin.
									Preferences.recordPin("pin", con, newpwd);
									okAlert = new OkButtonAlert(con, response);
									okAlert.show();
									// Fields are cleared in both branches, so a retry starts from
									// empty inputs.
									oldPwd.setText("");
									newPwd.setText("");
									confirmPwd.setText("");

								} else {
									okAlert = new OkButtonAlert(con, response);
									okAlert.show();
									oldPwd.setText("");
									newPwd.setText("");
									confirmPwd.setText("");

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
				// an unreadable reply is told as a request not completed
				if (response.equals("")) {
					// response keeps its initial empty string when no Response end tag was
					// reached, such as after a parse error.
					getRequestStatus(5);
				}
			} else {
				System.out.println("response is null");
			}
			break;

		// request not completed
		case 5:
			okErrorAlert = new OkButtonErrorAlert(con,
					"Request not Completed. Please Try again.");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;
		// no internet connection
		case 6:
			okErrorAlert = new OkButtonErrorAlert(con,
					"Please Check your Internet Connection and then try again");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;
		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == changePwd.getId()) {
			// Each field must be non-empty and at least 4 characters after trimming: "123" is
			// rejected and "1234" passes. Only the first failure is shown.
			if (oldPwd.getText().toString().trim().equals("")) {
				oldPwd.setError(Html
						.fromHtml("<font color='red'>Please enter Old Pin</font>"));
				oldPwd.requestFocus();

			} else if (oldPwd.getText().toString().trim().length() < 4) {
				oldPwd.setError(Html
						.fromHtml("<font color='red'>pin cannot be less then 4 digits</font>"));
				oldPwd.requestFocus();
			} else if (newPwd.getText().toString().trim().equals("")) {
				newPwd.setError(Html
						.fromHtml("<font color='red'>Please enter New Pin</font>"));
				newPwd.requestFocus();

			} else if (newPwd.getText().toString().trim().length() < 4) {
				newPwd.setError(Html
						.fromHtml("<font color='red'>pin cannot be less then 4 digits</font>"));
				newPwd.requestFocus();

			} else if (confirmPwd.getText().toString().trim().equals("")) {
				confirmPwd
						.setError(Html
								.fromHtml("<font color='red'>Please enter confirm Pin</font>"));
				confirmPwd.requestFocus();

			} else if (confirmPwd.getText().toString().trim().length() < 4) {
				confirmPwd
						.setError(Html
								.fromHtml("<font color='red'>pin cannot be less then 4 digits</font>"));
				confirmPwd.requestFocus();

			} else {

				oldpwd = oldPwd.getText().toString().trim();
				newpwd = newPwd.getText().toString().trim();

				confirmpwd = confirmPwd.getText().toString().trim();

				// A new dialog is made for each submit, and the status handler dismisses this
				// latest one.
				loadingdialog = new LoadingDialog(con);

				loadingdialog.show();

				// Sends the trimmed old, new and confirm values as given, next to the stored
				// mobile number.
				String url = "https://www.recharge-portal.example/mobilefeature.aspx?method=10&mobileno="
						+ Preferences.getRecordMobile("mobile", con)
						+ "&currentpassword="
						+ oldpwd
						+ "&newpassword="
						+ newpwd
						+ "&confirmpassword="
						+ confirmpwd;

				HttpHandler hp = new HttpHandler(con, 2);
				hp.setHttpListener(this);
				hp.execute(url);

			}
		}
	}

}
