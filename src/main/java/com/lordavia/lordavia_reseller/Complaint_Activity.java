/*
 * Lets a reseller file a complaint against a transaction. The id field is prefilled from the
 * launching intent, and the spinner picks the concern. The submit button validates the input,
 * builds a method 11 request from the stored mobile number and pin, and hands it to HttpHandler.
 * The handler reports back through getResponse, which stores the body, and then through
 * getRequestStatus, which reads that stored body, so the body must arrive before the completion
 * status. A reply whose Status is 1 closes the activity, and any other status shows its message in
 * an alert.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Complaint_Activity extends SherlockActivity implements AdapterView.OnItemSelectedListener,
 View.OnClickListener, HttpHandler.HttpRequestListener {
	
	
	private String tranxId;
	private String mobileNumber;
	private String pin;
	private String concern;
	/**
	 * Spinner labels are matched by index: position 0 is the placeholder that submit rejects, and
	 * positions 1 to 3 are tested by number in onItemSelected.
	 */
	static final String arrSubmitConcern_Tags[]={"-Select-","Transaction Failure","Customer not received amount","Other"};
	Spinner complaintsOptions;	
	Context con;
	TextView txtRemarks;
	EditText edRemarks;
	Button submitConcern;
	EditText transactionId;
	String transactionIdStr;
	/**
	 * Holds the most recent XML text event; being static, one value is shared by all instances of
	 * this activity.
	 */
	private static String text;
	private String returnMessage;
	private String returnStatus;
	OkButtonAlert okAlert;
	LoadingDialog loadingdialog;
	private String resp;
	OkButtonErrorAlert okErrorAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_);
		
		con=this;
		
		transactionIdStr=getIntent().getStringExtra("Transaction id");
		
		System.out.println("transaction id"+transactionIdStr);
		transactionId=(EditText) findViewById(R.id.complaintTransactionId);
		// String.valueOf writes the text null into the field when the intent carries no such
		// extra.
		transactionId.setText(String.valueOf(transactionIdStr));
		
		txtRemarks=(TextView)findViewById(R.id.txtremarks);
		edRemarks=(EditText)findViewById(R.id.edremark);
		
		complaintsOptions=(Spinner) findViewById(R.id.complaintOptions);
		
		ArrayAdapter<String> complaintAdapter= new ArrayAdapter<String>(con, 
				android.R.layout.simple_spinner_item,arrSubmitConcern_Tags);
		complaintsOptions.setAdapter(complaintAdapter);
		complaintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		// The selection decides whether the remarks field is shown, and that visibility later
		// decides where concern comes from on submit.
		complaintsOptions.setOnItemSelectedListener(this);
		
		submitConcern=(Button)findViewById(R.id.submitComplaint);	
		submitConcern.setOnClickListener(this);
		
		
		
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Fixed complaint types hide the remarks and use the spinner label itself as the concern;
		// position 0 changes nothing here.
		if(position==1){
			txtRemarks.setVisibility(View.GONE);
			edRemarks.setVisibility(View.GONE);
		     concern="Transaction Failure";
		}
		
		if(position==2){
			txtRemarks.setVisibility(View.GONE);
			edRemarks.setVisibility(View.GONE);
			concern="Customer not received amount";
		}
		
		// "Other": the concern is taken from the remarks field
		if (position==3){
			// Concern is not set here; onClick copies the remarks text into it only while this
			// field is visible.
			txtRemarks.setVisibility(View.VISIBLE);
			edRemarks.setVisibility(View.VISIBLE);
			
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==submitConcern.getId()){
			
			// Checks run in order and stop at the first failure: empty id, id shorter than six
			// characters, placeholder type, then blank remarks when shown.
			if(transactionId.getText().toString().trim().equals("")) {
				transactionId.setError(Html
						.fromHtml("<font color='red'>Please enter Transaction Id</font>"));
				transactionId.requestFocus();
			}
			
			
			else if(transactionId.getText().toString().length()<6){
				// Length is measured on the untrimmed text, so an id of 12345, with 5 characters,
				// is rejected here.
				transactionId.setError(Html
			    .fromHtml("<font color='red'>The Transaction Id cannot be less than 6 digits</font>"));
			    transactionId.requestFocus();	
			}
			
			
			else if(complaintsOptions.getSelectedItemPosition()==0){
				Toast.makeText(con, "Please select Complaint Type"
						,Toast.LENGTH_SHORT).show();				
				
			}
			else if(edRemarks.getVisibility()==View.VISIBLE && edRemarks.getText().toString().trim().equals("")){
				edRemarks.setError(Html
					    .fromHtml("<font color='red'>Please enter Remarks</font>"));
				    edRemarks.requestFocus();	
			
			}else{
								
				System.out.println("submit clicked");
				tranxId=transactionId.getText().toString().trim();
				mobileNumber=Preferences.getRecordMobile("mobile", con);
			    pin=Preferences.getRecordPin("pin", con);
			    // Visible remarks mean Other is selected, so the typed text replaces any concern
			    // left from an earlier spinner choice.
			    if(edRemarks.getVisibility()==View.VISIBLE){
			    concern=edRemarks.getText().toString();}
			    // Every value goes through encodeParam, so spaces or symbols in the pin or remarks
			    // stay inside their own query parameter.
			    String url="https://www.rechargeportal.example/mobilefeature.aspx?"+
			    		"method=11&mobileno="+encodeParam(mobileNumber)+
			    		"&pin="+encodeParam(pin)+"&concern="+encodeParam(concern)+
			    		"&referenceid="+encodeParam(tranxId);
				// The loading dialog stays up until getRequestStatus dismisses it on status 1, 5
				// or 6.
				loadingdialog=new LoadingDialog(con);
				loadingdialog.show();
				HttpHandler	hp	= new HttpHandler(con,2);
				hp.setHttpListener(this);				
				hp.execute(url);
				

				
			}
			
			
			

		}
		
	}

	@Override
	public void handleException(Exception ex) {
		
	}

	@Override
	public void getResponse(String response) {
		// Kept for getRequestStatus, which parses it when status 1 arrives.
		resp=response;
		System.out.println("response is:"+response);
		
	}

	@Override
	public void getRequestStatus(int status) {
		// Status 1 means a body is ready to parse; 5 and 6 show the failure messages below and
		// close the loading dialog.
		switch(status){
		case 1:
			loadingdialog.dismiss();
			// The comparison is against the four-letter string null.
			if(!resp.equals("null")){
			
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(resp));
			int eventType = xpp.getEventType();
			// Each text event overwrites text, so at an end tag it holds that element's content.
			// For <Status>1</Status><ResponseMsg>Done</ResponseMsg>, returnStatus becomes 1 at the
			// first end tag, and the second end tag then closes the screen.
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
						returnStatus=text;
						System.out.println("if already register status is: "+returnStatus);
					}
					if (tag.equalsIgnoreCase("ResponseMsg")) {
						returnMessage=text;
						System.out.println("if already register response msg is: "+returnMessage);
						 
						// The decision is made at the ResponseMsg end tag, so Status must come
						// before ResponseMsg in the reply to be compared.
						if(returnStatus.equals("1")){
							System.out.println("return msg is status is success"+returnMessage);
							doExit();
							
						}else{
							// Any status other than 1, for example 0, keeps the screen open with
							// the server message, so the input can be changed and resubmitted.
							okAlert = new OkButtonAlert(con,returnMessage);
					    	okAlert.show();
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
			}else{
		    	System.out.println("response is null");
		    }
			break;

		case 5:
			okErrorAlert = new OkButtonErrorAlert(
					con,
					"Request not Completed. Please Try again.");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;
		case 6:
			okErrorAlert = new OkButtonErrorAlert(
					con,
					"Please Check your Internet Connection and then try again");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;

		}
		
	}

	@Override
	public void getResponseCode(int respCode) {
		
		
	}
    /**
     * Ends this activity after a successful reply.
     */
    public void doExit(){
    	
    	this.finish();
    }

    /**
     * String.valueOf turns null into the text null before encoding, and a remark such as no credit
     * becomes no+credit; the checked encoding exception is rethrown unchecked.
     */
    private static String encodeParam(Object value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException(e);
    	}
    }
}
