/*
 * Registration screen for a new mobile number: it checks the number, stores it in Preferences and
 * sends it through an HttpHandler, with this activity receiving the callbacks. As on the sign-in
 * screen, getResponse keeps the reply and getRequestStatus at status 1 parses it as XML, taking
 * Status and the ResponseMsg that follows it. The message is shown in a NewRegisterAlert whose OK
 * button closes this screen and brings back Login_Activity. Statuses 5 and 6 show error dialogs.
 */
package com.lordavia.lordavia_reseller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewRegistrationActivity extends SherlockActivity implements View.OnClickListener, HttpHandler.HttpRequestListener{

	Button submit;
	EditText edMobile;
	Context con;
	LoadingDialog loadingDialog;
	OkButtonAlert okAlert;
	OkButtonErrorAlert okErrorAlert;
	private String text;
	private String resp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_registration);
		con = this;
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		edMobile = (EditText)findViewById(R.id.new_mobile);
		submit = (Button)findViewById(R.id.newMobile_submit);
		
		submit.setOnClickListener(this);
		
	}

	/**
	 * Checks run in order: an empty number, then one under 10 characters, each marks the field and
	 * stops; otherwise the request is sent.
	 */
	public void onClick(View v) {
		if (v.getId() == submit.getId()) {
			if (edMobile.getText().toString().trim().equals("")) {
				edMobile.setError(Html
						.fromHtml("<font color='red'>Please enter Mobile Number</font>"));
				edMobile.requestFocus();
			}
			else if(edMobile.getText().toString().length() < 10){
				edMobile.setError(Html.fromHtml("<font color='red'>The Mobile number cannot be less than 10 digits</font>"));
				edMobile.requestFocus();
				
			}
			else{
				// The same trimmed number is passed as both arguments, so it fills both the
				// mobileno and registermobileno parameters.
				makeNewRegistrationRequest(edMobile.getText().toString().trim(), edMobile.getText().toString().trim());
				
			}
		}
		
	}	
	public void makeNewRegistrationRequest(String regMobNo ,String mNo) {

		// The number is stored before the request goes out, so the sign-in screen, which reads the
		// same "mobile" key, prefills it later.
		Preferences.recordMobile("mobile", con, mNo);		 
		loadingDialog = new LoadingDialog(con);
		loadingDialog.show();
		String url = "https://www.reseller-portal.example/mobilefeature.aspx?method=7&mobileno=" + Uri.encode(regMobNo) + "&registermobileno=" + Uri.encode(mNo);

		HttpHandler hp = new HttpHandler(con,2);

		hp.setHttpListener(this);
		hp.execute(url);
		
	}
	
	public void getResponse(String response) {
		resp=response;
		System.out.println("response:::" + response);
	}
	
	public void getRequestStatus(int status) {

		String returnStatus = "";
		switch (status) {
		case 1:
			// resp is set only by getResponse, and the reply is compared with the text "null"
			// rather than a null reference.
			if(!resp.equals("null")){
			     XmlPullParserFactory pullParserFactory;
				 try {
					pullParserFactory = XmlPullParserFactory.newInstance();
					pullParserFactory.setNamespaceAware(true);
					   XmlPullParser parser = pullParserFactory.newPullParser();
				
					 parser.setInput(new StringReader(resp));
					 int eventType = parser.getEventType();
	                    // text holds the last TEXT event read. The Status end tag copies it into
	                    // returnStatus and the ResponseMsg end tag acts on it, so Status has to
	                    // come first in the reply.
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
		                   	 
		                   	 // Both outcomes show the reply in a NewRegisterAlert and end the
		                   	 // wait; only a status other than "1" also clears the number field.
		                   	 if(returnStatus.equals("1")){		                   		 
		                   		   new NewRegisterAlert(con,returnMsg).show();
				        	    	loadingDialog.dismiss();
				        	
				        	    }else{
				        	    	new NewRegisterAlert(con,returnMsg).show();
				        	    	loadingDialog.dismiss();
				        	    	edMobile.setText("");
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
	 * An inner class, so onClick can reach NewRegistrationActivity.this. It can't be cancelled by
	 * Back or by a touch outside, so OK is its only way out. Its con field holds the dialog's own
	 * context, separate from the activity's.
	 */
	public class NewRegisterAlert extends Dialog implements View.OnClickListener{

		public NewRegisterAlert(Context context,String msg) {
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);
			
			con = context;	
			this.msg = msg;
		}

		Context con;

		Button ok;
		TextView message;
		String msg;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ok_button_alert);
			ok = (Button)findViewById(R.id.ok);
			message = (TextView)findViewById(R.id.txtMsg);
			message.setText(msg);
			
			
			ok.setOnClickListener(this);
			
		}

		
		/**
		 * The dialog is dismissed before the activity finishes, and then Login_Activity is
		 * started.
		 */
		public void onClick(View v) {
			if(v.getId()== ok.getId()){
				dismiss();
				NewRegistrationActivity.this.finish();
				Intent main = new Intent(con,Login_Activity.class);
				// back to the sign-in screen below, not a second one on top
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NewRegistrationActivity.this.startActivity(main);
			}
			
		}
	}
}
