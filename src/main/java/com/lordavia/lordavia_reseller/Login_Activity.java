/*
 * Sign-in screen: it checks the mobile number and pin, stores both in Preferences, and sends them
 * to the portal through an HttpHandler with this activity as listener. The handler reports back
 * through getResponse, which keeps the reply text, and getRequestStatus. At status 1,
 * getRequestStatus parses that text as XML for Status and ResponseMsg, then either opens
 * MainActivity or shows the message. Statuses 5 and 6 show error dialogs, and the Back key asks
 * for confirmation instead of leaving.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;
import com.lordavia.lordavia.custom_dialog.YesNoDialog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Login_Activity extends SherlockActivity implements View.OnClickListener, HttpHandler.HttpRequestListener {

	Context con;
	EditText edLoginMobile;
	EditText edLoginPin;
	
	Button loginSubmit;
	TextView newRegister;
	LoadingDialog loadingDialog;
	OkButtonAlert okAlert;
	OkButtonErrorAlert okErrorAlert;
	private String text;
	private String resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_);
		con = this;
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		edLoginMobile = (EditText) findViewById(R.id.login_mobile);
		edLoginPin = (EditText) findViewById(R.id.login_pin);
		
		loginSubmit = (Button) findViewById(R.id.login_Submit);
		newRegister = (TextView) findViewById(R.id.login_new_register);
		newRegister.setText(Html.fromHtml("<p><u>New Registration</u></p>"));
		// A stored value of "0" is treated as no saved number. Otherwise the number is filled in
		// and focus moves to the pin field.
		if (!Preferences.getRecordMobile("mobile", con).equals("0")) {
			edLoginMobile.setText(Preferences.getRecordMobile("mobile", con));
			edLoginPin.requestFocus();
		}
		loginSubmit.setOnClickListener(this);
		newRegister.setOnClickListener(this);
		
	}
	
	
	/**
	 * The checks run in order, and the first failure marks its field and stops: empty mobile,
	 * mobile under 10 characters, empty pin, pin under 4 characters. The request is sent only when
	 * all of them pass.
	 */
	public void onClick(View v) {
		if (v.getId() == loginSubmit.getId()) {
			if (edLoginMobile.getText().toString().trim().equals("")) {
				edLoginMobile.setError(Html.fromHtml("<font color='red'>Please enter Mobile Number</font>"));
				edLoginMobile.requestFocus();
			}else if (edLoginMobile.getText().toString().length() < 10) {
				edLoginMobile.setError(Html.fromHtml("<font color='red'>The Mobile number cannot be less than 10 digits</font>"));
				edLoginMobile.requestFocus();
			}  else if (edLoginPin.getText().toString().trim().equals("")) {
				edLoginPin.setError(Html.fromHtml("<font color='red'>Please Enter Pin</font>"));
				edLoginPin.requestFocus();
			} else if (edLoginPin.getText().toString().length() < 4) {
					edLoginPin.setError(Html.fromHtml("<font color='red'>pin cannot be less than 4 digits</font>"));
					edLoginPin.requestFocus();
				}else {
					
					makeAlreadyRegisteredRequest(edLoginMobile.getText().toString().trim(), edLoginPin.getText().toString().trim());
			}	 
		}
		// This is a separate if rather than an else, so the registration view is checked on every
		// click; the two views have different ids.
		if (v.getId() == newRegister.getId()) {

			Intent newRegister = new Intent(con,NewRegistrationActivity.class);
			startActivity(newRegister);

		}
	}
	
	
	public void makeAlreadyRegisteredRequest(String mNo, String pPin) {

		// Both values are stored before the request goes out, so they stay saved even when the
		// login is refused.
		Preferences.recordMobile("mobile", con, mNo);
		Preferences.recordPin("pin", con, pPin);
		 loadingDialog = new LoadingDialog(con);
		 loadingDialog.show();

		System.out.println("now make already register request by getting the value of mobile no :"+mNo);

		// Uri.encode escapes each value so characters such as & or + cannot break the query.
		String url = "https://www.reseller-portal.example/mobilefeature.aspx?method=8&mobileno=" + Uri.encode(mNo) + "&pin=" + Uri.encode(pPin);
		HttpHandler hp = new HttpHandler(con,2);

		hp.setHttpListener(this);
		hp.execute(url);

	}
	
	
	
		/**
		 * Keeps the reply for getRequestStatus, which reads resp and so depends on this call
		 * coming first.
		 */
		public void getResponse(String response) {
			resp=response;
			System.out.println("response:~~" + response);
	}
	
	public void getRequestStatus(int status) {

		String returnStatus = "";
		switch (status) {
		case 1:
			// The reply is compared with the text "null", not checked for a null reference.
			if(!resp.equals("null")){
			     XmlPullParserFactory pullParserFactory;
				 try {
					pullParserFactory = XmlPullParserFactory.newInstance();
					pullParserFactory.setNamespaceAware(true);
					   XmlPullParser parser = pullParserFactory.newPullParser();
				
					 parser.setInput(new StringReader(resp));
					 int eventType = parser.getEventType();
	                    // Each TEXT event overwrites text, so at an END_TAG it holds the last text
	                    // read. The Status end tag copies it into returnStatus and the ResponseMsg
	                    // end tag acts on it. So Status must come before ResponseMsg in the reply,
	                    // or returnStatus is still "".
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                     String eltName = parser.getName();
	                   
	                    switch (eventType) {
	                 
	                   case XmlPullParser.START_TAG:
	                 break;
	                   case XmlPullParser.TEXT:		                 
	                	   text = parser.getText();
		                 break;
	                   
	                   case XmlPullParser.END_TAG:
	                     if(eltName.equalsIgnoreCase("Status"))
	                     {
	                    	 
	                   	 returnStatus = text;
	                   	 System.out.println("if already register status is: "+returnStatus);
	                     }
	                     if(eltName.equalsIgnoreCase("ResponseMsg"))
		                     {
		                    	 
		                   	 String returnMsg = text;
		                   	 
		                   	 System.out.println("if already register response msg is: "+returnMsg);
		                   	 
		                   	  // Status "1" or "3" opens MainActivity, and finish removes this
		                   	  // screen from the back stack. Any other status shows the message and
		                   	  // clears both fields for a new try.
		                   	  if(returnStatus.equals("1")|| returnStatus.equals("3")){
				        	    	loadingDialog.dismiss();
				        	    	 Intent main = new Intent(con,MainActivity.class);
				 					startActivity(main);
				 					finish();
				        	    }else{
				        	    	okAlert = new OkButtonAlert(con,returnMsg);
				        	    	okAlert.show();
				        	    	loadingDialog.dismiss();
				        			edLoginMobile.setText("");
				        			edLoginPin.setText("");
		        					edLoginMobile.requestFocus();
				        	    } 
		                     } 
	                   case XmlPullParser.END_DOCUMENT:
	                     break;

	                 } 
	                   eventType = parser.next();

	                 }
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			     
			}else{
				System.out.println("response is null");
			}
			// an empty or unreadable reply ends the wait as a request not completed
			if (loadingDialog.isShowing()) {
				getRequestStatus(5);
			}
      
			break;
			
		// Both error cases dismiss the loading dialog, which exists only after
		// makeAlreadyRegisteredRequest has run.
		case 5:
			
			okErrorAlert = new OkButtonErrorAlert(con,"Request not Completed. Please Try again.");
			okErrorAlert.show();
			loadingDialog.dismiss();
			break;
		case 6:
			
			okErrorAlert = new OkButtonErrorAlert(con,"Please Check your Internet Connection and then try again");
			okErrorAlert.show();
			loadingDialog.dismiss();
			break;

		default:
			break;
		}

	}

	public void handleException(Exception ex) {
	}
	
	public void getResponseCode(int respCode) {
		
	}
	
	
	
/**
 * Returning true consumes the Back key, so the activity is not closed by default and the
 * confirmation dialog is shown instead.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	logout();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }


   public void logout()

   {

     final String msg = "Are you sure you want to Logout?";

      final YesNoDialog dialog = new YesNoDialog(this,msg);

   dialog.show();

   
   }

}
