/*
 * Collects a bank deposit voucher (payment mode, transaction number and date, bank, branch,
 * amount), validates it and submits it through HttpHandler, with this fragment as the listener.
 * onClick checks the fields in a fixed order and stops at the first failure. Only a full pass
 * builds the URL and shows the loading dialog. getResponse stores the body in resp, which
 * getRequestStatus(1) parses as XML before showing the ResponseMsg text in an OkVoucherAlert. The
 * date picker and its target field live in static fields shared with the static getDate and date
 * listener.
 */
package com.lordavia.lordavia_reseller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BankVoucher_Activity extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		HttpHandler.HttpRequestListener {

	Spinner voucherMode;
	/**
	 * Static so the static date listener can write into it; each onCreateView replaces it, so a
	 * picked date lands in the most recently created form.
	 */
	static EditText transactionDate;
	EditText transactionNo, bankName, branchName, voucherAmount;
	Button vouchersubmit;
	/**
	 * An entry's position is its mode code: onItemSelected turns position 1 (Cash) into "1", up to
	 * position 6 (RTGS) into "6". Position 0 is a placeholder that submit rejects.
	 */
	String[] vouchertag = { "-Select-", "Cash", "Cheque", "DD",
			"Online Transfer", "NEFT", "RTGS" };

	static int mYear;
	static int mMonth;
	static int mDay;
	/**
	 * Set in onCreateView and read by the static getDate, so the date dialog uses the context of
	 * the last created view.
	 */
	static Context con = null;
	static String selectedDate;
	String stMode = "", stTranxNo = "", stTranxDate = "", stBank = "",
			stBranch = "", stAmount = "";
	LoadingDialog loadingDialog;
	private String resp, text;
	OkButtonErrorAlert okErrorAlert;
	OkButtonAlert okAlert;
	private Recharge_Activity rechargeActivity = new Recharge_Activity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_bank_voucher_,
				container, false);
		con = container.getContext();

		voucherMode = (Spinner) rootView.findViewById(R.id.voucher_mode);
		transactionNo = (EditText) rootView.findViewById(R.id.transaction_no);
		transactionDate = (EditText) rootView
				.findViewById(R.id.transaction_date);
		bankName = (EditText) rootView.findViewById(R.id.bank_name);
		branchName = (EditText) rootView.findViewById(R.id.branch_name);
		voucherAmount = (EditText) rootView.findViewById(R.id.voucher_amount);
		vouchersubmit = (Button) rootView.findViewById(R.id.voucher_submit);

		transactionDate.setOnClickListener(this);
		// With no key listener the keyboard cannot edit the date, but clicks still reach onClick,
		// which opens the picker.
		transactionDate.setKeyListener(null);

		vouchersubmit.setOnClickListener(this);

		voucherMode.setOnItemSelectedListener(this);

		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(con,
				android.R.layout.simple_spinner_item, vouchertag);
		voucherMode.setAdapter(modeAdapter);
		modeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == transactionDate.getId()) {

			BankVoucher_Activity.getDate();
		}
		if (v.getId() == vouchersubmit.getId()) {
			// Checks run top to bottom, and only the first failing field gets an error and focus.
			// The request is sent only when all of them pass.
			if (voucherMode.getSelectedItemPosition() == 0) {
				Toast.makeText(con, "Please select mode", Toast.LENGTH_SHORT)
						.show();
			} else if (transactionNo.getText().toString().trim().equals("")) {
				transactionNo.setError(Html
						.fromHtml("<font color='red'>Please enter the Transaction no. </font>"));
				transactionNo.requestFocus();

			} else if (transactionNo.getText().toString().length() < 5) {
				transactionNo
						.setError(Html
								.fromHtml("<font color='red'>The Transaction no. cannot be less than 5 digits</font>"));
				transactionNo.requestFocus();

			} else if (transactionDate.getText().toString().trim().equals("")) {
				transactionDate
						.setError(Html
								.fromHtml("<font color='red'>Please select the Transaction Date </font>"));
				transactionDate.requestFocus();

			} else if (bankName.getText().toString().trim().equals("")) {
				bankName.setError(Html
						.fromHtml("<font color='red'>Please enter the bank name </font>"));
				bankName.requestFocus();

			} else if (branchName.getText().toString().trim().equals("")) {
				branchName
						.setError(Html
								.fromHtml("<font color='red'>Please enter the branch name </font>"));
				branchName.requestFocus();

			} else if (voucherAmount.getText().toString().trim().equals("")) {
				voucherAmount
						.setError(Html
								.fromHtml("<font color='red'>Please enter the voucher amount </font>"));
				voucherAmount.requestFocus();

			} else if (voucherAmount.getText().toString().trim().equals("0")) {
				voucherAmount
						.setError(Html
								.fromHtml("<font color='red'>Please enter the valid amount </font>"));
				voucherAmount.requestFocus();

			} else {

				stTranxNo = transactionNo.getText().toString().trim();
				stTranxDate = transactionDate.getText().toString().trim();
				stBank = bankName.getText().toString().trim();
				stBranch = branchName.getText().toString().trim();
				stAmount = voucherAmount.getText().toString().trim();

				System.out.println("voucher parameters:" + stMode + ","
						+ stTranxNo + "," + stTranxDate + "," + stBank + ","
						+ stBranch + "," + stAmount);
				// Shown before the request starts; statuses 1, 5 and 6 in getRequestStatus dismiss
				// it.
				loadingDialog = new LoadingDialog(con);
				loadingDialog.show();

				// Mobile number and pin come from Preferences. Amount, instrument number, bank and
				// branch pass through Uri.encode, while mode is a single digit and the date is the
				// text set by the picker.
				String url = "https://www.recharge-portal.example/mobilefeature.aspx?method=15&mobileno="
						+ Preferences.getRecordMobile("mobile", con)
						+ "&pin="
						+ Preferences.getRecordPin("pin", con)
						+ "&amount="
						+ Uri.encode(stAmount)
						+ "&mode="
						+ stMode
						+ "&instrumentno="
						+ Uri.encode(stTranxNo)
						+ "&instrumentdate="
						+ stTranxDate
						+ "&bankname=" + Uri.encode(stBank) + "&branchname=" + Uri.encode(stBranch);

				HttpHandler hp = new HttpHandler(con, 2);
				hp.setHttpListener(this);
				hp.execute(url);

			}

		}
	}

	private static DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			// DatePicker months are zero-based, hence the +1: month 0, day 5 builds "1/5/"
			// followed by the year.
			selectedDate = new StringBuilder().append(mMonth + 1).append("/")
					.append(mDay).append("/")
					.append(mYear).toString();

			transactionDate.setText(selectedDate);

		}
	};

	/**
	 * Seeds the dialog with today's date each time and overwrites mYear, mMonth and mDay, so a
	 * date picked earlier is not preselected.
	 */
	public static void getDate() {
		// To show current date in the datepicker
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(con, mDateSetListener,
				mYear, mMonth, mDay);

		dialog.show();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Each position from 1 to 6 maps to the same digit as a string. Position 0 leaves stMode
		// at its last value, and submit rejects that position anyway.
		if (position == 1) {
			stMode = "1";
		}
		if (position == 2) {
			stMode = "2";

		}
		if (position == 3) {
			stMode = "3";

		}
		if (position == 4) {
			stMode = "4";

		}
		if (position == 5) {
			stMode = "5";

		}
		if (position == 6) {
			stMode = "6";
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void getResponse(String response) {
		// getRequestStatus(1) parses this text, so it must be set before status 1 arrives.
		resp = response;
		System.out.println("response:: !!" + response);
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
			// A reply text of exactly "null" skips parsing and falls through to the not-completed
			// check below.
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
							// text holds the latest text node, so at </Status> it is that
							// element's content, e.g. "1" for <Status>1</Status>.
							text = xpp.getText();
						} else if (eventType == XmlPullParser.END_TAG) {
							if (tag.equalsIgnoreCase("Status")) {
								returnStatus = text;

							}

							if (tag.equalsIgnoreCase("ResponseMsg")) {
								
							
								 response=text;

								// Both branches show the same dialog, so the status value does not
								// change what the user sees.
								if (returnStatus.equals("1")) {

									new OkVoucherAlert(con, response).show();								
									loadingDialog.dismiss();

								} else {
									new OkVoucherAlert(con, response).show();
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
				// Reached only when no ResponseMsg end tag closed the loading dialog, e.g. after a
				// parse error. Case 5 then shows the error and dismisses it.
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

	/**
	 * Non-static inner class, so OK can swap in the outer fragment's rechargeActivity. Its own con
	 * is the context given to the constructor.
	 */
	public class OkVoucherAlert extends Dialog implements View.OnClickListener {
		Context con;
		Button ok;
		String msg;
		TextView message;

		public OkVoucherAlert(Context context, String msg) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside touches cannot close it, so OK is the only way out and
			// always leads on to the recharge screen.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			this.con = context;
			this.msg = msg;

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ok_button_alert);
			ok = (Button) findViewById(R.id.ok);
			message = (TextView) findViewById(R.id.txtMsg);
			message.setText(msg);

			ok.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == ok.getId()) {
				dismiss();
				// Casts con to FragmentActivity; a context of any other type throws
				// ClassCastException here.
				FragmentTransaction ft = ((FragmentActivity) con)
						.getSupportFragmentManager().beginTransaction();

				// Replaces whatever fragment is in content_frame, including this voucher form,
				// with the recharge fragment created along with this one.
				ft.replace(R.id.content_frame, rechargeActivity);
				ft.commit();

			}

		}
	}

}
