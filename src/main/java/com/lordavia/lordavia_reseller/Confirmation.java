/*
 * Shows a pending recharge passed in as a list in the launching intent and sends it to the
 * recharge service once the reseller confirms. onCreate copies the list into static fields through
 * setValues and fills the labels. The submit button calls sendRechargeRequest, which picks the
 * request method by recharge kind and starts an InternalRecharge. InternalRecharge shows a loading
 * dialog, runs HttpHandler, stores the body in getResponse and parses it when status 1 arrives.
 * The OkInternalAlert button closes this activity whatever the reply status was.
 */
package com.lordavia.lordavia_reseller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;
import com.lordavia.lordavia.custom_dialog.PwdAlert;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Confirmation extends SherlockActivity implements View.OnClickListener{
	
	private TextView mobileNoTxt,operatorTxt,circleTxt,amountTxt;
	private Button submit;
	private Context con;

	/**
	 * These fields are static, so they outlive this activity and are shared by every instance;
	 * setValues rewrites the recharge values each time onCreate runs.
	 */
	public static String operator = "";
	public static String email = "";
	public static String name = "";
	public static String mobile = "";
	public static String product = "";
	public static String amount = "";
	public static String paymentUrl = "";
	public static String merchant_key = "YOUR_MERCHANT_KEY";
	public static String hash = "";
	public static String txnid = "";
	public static String hashString = "";
	public static String selCircle = "";
	public static String charges = "";
	public static String cust_mobile = "";
	public static String rechargetype = "";
	String resp;
	
	/**
	 * Holds the latest XML text event and is shared by all instances because it is static.
	 */
	private static String text;
	private int FLAG=1;
	/**
	 * List layout used by setValues and sendRechargeRequest: 0 recharge kind, 1 customer number, 2
	 * operator shown, 3 operator sent, 4 circle shown, 5 circle sent, 6 plan label, 7 amount.
	 */
	public ArrayList<String> rechargeDetail = new ArrayList<String>();
	private String circle = "";
	
	
	String returnStatus = "";
	String returnMessage = "";
		PwdAlert pwdAlert;
		OkButtonAlert okAlert;

		
		LoadingDialog loadingdialog;
		OkButtonErrorAlert okErrorAlert;
		
    int i=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		con=Confirmation.this;
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The cast expects an ArrayList of strings with at least eight entries, since setValues
		// reads index 7.
		rechargeDetail = (ArrayList<String>) getIntent().getSerializableExtra("recharge detail");
		System.out.println("on confirmation recharge detail "+rechargeDetail);
		mobileNoTxt=(TextView)findViewById(R.id.operatorTxt);
		operatorTxt=(TextView)findViewById(R.id.OperatorTxt);
		circleTxt=(TextView)findViewById(R.id.CircleTxt);
		amountTxt=(TextView)findViewById(R.id.AmountTxt);
		submit=(Button)findViewById(R.id.submit);
		// Must run before the labels are filled, because the setText calls below read the fields
		// it assigns.
		setValues();
		mobileNoTxt.setText(cust_mobile);
		operatorTxt.setText(operator);
		circleTxt.setText(circle);
		amountTxt.setText(amount);
		mobileNoTxt.requestFocus();
		submit.setOnClickListener(this);
		
		
		

	}

	@Override
	public void onClick(View v) {
		if(submit.getId()==v.getId()){
			sendRechargeRequest();
		}
		
	}
	
	public void setValues() {
		// Postpaid carries a convenience charge of 10 and other kinds 0; only the method 14
		// request sends it.
		if (rechargeDetail.get(0).equals("Postpaid")) {
			charges = "10";
		}else{
			charges = "0";
		}
		// Maps the plan label to a type code: Talktime Topup gives 1, Special Recharge gives 2 and
		// any other label gives 0, sent as the type parameter of method 13.
		if(rechargeDetail.get(6).equals("Talktime Topup")){
			rechargetype = "1";
		}else if(rechargeDetail.get(6).equals("Special Recharge")){
			rechargetype = "2";
		}else{
			rechargetype = "0";
		}
		
		amount = rechargeDetail.get(7);
		cust_mobile = rechargeDetail.get(1);
		circle = rechargeDetail.get(4);
		selCircle = rechargeDetail.get(5);
		operator = rechargeDetail.get(2);
		product = rechargeDetail.get(3);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (okAlert != null) {
			okAlert.dismiss();
			okAlert = null;
		}
		
		
	}
	/**************************************************************************
	 * function to send the recharge request: prepaid, DataCard and DTH use
	 * method 13, everything else is sent as a postpaid bill payment (method 14)
	 *********************************************************************************/
	public void sendRechargeRequest() {
			System.out.println("fire the particular recharge url");
			
			String tmobile=Preferences.getRecordMobile("mobile", con);
			String tpin=Preferences.getRecordPin("pin", con);
			String url = "";
			// Kinds are matched with equals, so any other text, including Postpaid, takes the
			// method 14 branch.
			if ((rechargeDetail.get(0).equals("Prepaid")) || (rechargeDetail.get(0).equals("DataCard")) || (rechargeDetail.get(0).equals("DTH"))) {
				System.out.println("agar prepaid wala case hai ta");
				url = "https://www.rechargeportal.example/mobilefeature.aspx?method=13&mobileno="+encodeParam(tmobile)+"&pin="+encodeParam(tpin)+"&operator="+encodeParam(product)+"&circle="+encodeParam(selCircle)+"&type="+encodeParam(rechargetype)+"&amount="+encodeParam(amount)+"&rechargemobileno="+encodeParam(cust_mobile);
				new InternalRecharge(con, url);
			}else{
				System.out.println("agar postpaid wala case hai ta");
				// The postpaid amount is read from Postpaid_Activity.originalAmt rather than from
				// index 7 of the list, so that static must be set before this screen is confirmed.
				url = "https://www.rechargeportal.example/mobilefeature.aspx?method=14&mobileno="+encodeParam(tmobile)+"&pin="+encodeParam(tpin)+"&operator="+encodeParam(product)+"&circle="+encodeParam(selCircle)+"&ConvenienceCharges="+encodeParam(charges)+"&amount="+encodeParam(Postpaid_Activity.originalAmt)+"&rechargemobileno="+encodeParam(cust_mobile);
				new InternalRecharge(con, url);
			}
			
		}

	/**
	 * String.valueOf turns null into the text null before encoding; the checked UTF-8 exception is
	 * rethrown unchecked.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/*******************************************************************************************
	 * CLASS TO HANDLE OVERALL PROCESS FOR INTERNAL RECHARGE RESPONSE
	 ******************************************************************************************/
	public class InternalRecharge implements HttpHandler.HttpRequestListener{
		String respp;
		/**
		 * Construction alone starts the request. It replaces the outer activity's loadingdialog
		 * with the one shown here, which each status path below dismisses.
		 */
		public InternalRecharge(Context con,String url){
			loadingdialog = new LoadingDialog(con);
			loadingdialog.show();

			// getRequestStatus reads respp, so the body is expected through getResponse before
			// status 1 is handled.
			HttpHandler hp = new HttpHandler(con, 1);
			hp.setHttpListener(this);
			
			hp.execute(url);
		}

		@Override
		public void getResponse(String response) {
			System.out.println("response: "+response);
		    respp=response;
			
		}

		@Override
		public void getRequestStatus(int status) {
			String responseStatus = "";
	    	String responseMsg = "";
			switch (status) 
			{

			case 1:
				if(respp != null){
					System.out.println("inside parse data : :");
					try {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						xpp.setInput(new StringReader(respp));
						int eventType = xpp.getEventType();
						// Each text event overwrites text, so at an end tag it holds that
						// element's content. For <Status>1</Status><Response>Done</Response>,
						// responseStatus becomes 1, and the Response end tag then shows Done.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String tag = xpp.getName();
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.END_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								break;
							case XmlPullParser.TEXT:
								text = xpp.getText();
								break;
							
							case XmlPullParser.END_TAG:
								if (tag.equalsIgnoreCase("Status")) {
									responseStatus=text;
									System.out.println("response status after internal request: "+responseStatus);
									
								}
								// Status must precede Response in the reply, since responseStatus
								// is compared when the Response end tag is reached.
								if (tag.equalsIgnoreCase("Response")) {
									 responseMsg=text;
									System.out.println("response msg after internal request: "+responseMsg);
									// Success and failure take the same path here: the server
									// message is shown and the loading dialog closed, so the
									// reseller sees the reply either way.
									if (responseStatus.equals("1")) {
										
										new OkInternalAlert(con,responseMsg).show();

										loadingdialog.dismiss();
									} else {
										
										new OkInternalAlert(con,responseMsg).show();
										loadingdialog.dismiss();
									}
								}
								break;
								
								
							}
							eventType = xpp.next();
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// an unreadable reply ends the wait as a request not completed
					if (loadingdialog.isShowing()) {
						// A well-formed reply with no Response element also leaves the dialog
						// showing and ends here; the call runs the status 5 case.
						getRequestStatus(5);
					}
				

					

				}else{
					System.out.println("if response is null ::");
					
					// A null body under status 1 gets the same message as status 5.
					okErrorAlert = new OkButtonErrorAlert(con,
							"Request Not Completed. Please Try again.");
					okErrorAlert.show();
					loadingdialog.dismiss();
				}
				
				
				break;

			case 5:
				okErrorAlert = new OkButtonErrorAlert(con,
						"Request Not Completed. Please Try again.");
				okErrorAlert.show();
				loadingdialog.dismiss();
				break;
			case 6:
				okErrorAlert = new OkButtonErrorAlert(
						con,"Please Check your Internet Connection and then try again");
				okErrorAlert.show();
				loadingdialog.dismiss();
				break;

			}
			
			
		}

		@Override
		public void handleException(Exception ex) {
			
		}

		@Override
		public void getResponseCode(int respCode) {
			
		}
		
	}
	
	/**************************************************************************
	 * function to show ok button dialog
	 ****************************************************************************/
	public class OkInternalAlert extends Dialog implements View.OnClickListener {
		Button ok;
		String msg;
		TextView message;
		Context con;
		LoadingDialog loadingdialog;

		public OkInternalAlert(Context context,String s) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside touches do not close the dialog, so the ok button is the
			// only way out.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			con=context;
			msg=s;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ok_button_alert);
			ok = (Button) findViewById(R.id.ok);
			message = (TextView) findViewById(R.id.txtMsg);
			loadingdialog = new LoadingDialog(con);
			// Shows the server's Response text passed in from InternalRecharge.
			message.setText(msg);
			ok.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(v.getId()==ok.getId()){
				loadingdialog.dismiss();
				dismiss();
				// closes the Confirmation activity
				Confirmation.this.finish();

			}

		}
	}


}
