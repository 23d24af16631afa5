/*
 * Lets the user pick a subscription tier, which fills a read-only amount field, and on submit
 * sends a GET request with the stored mobile number and pin, the tier and the amount through
 * HttpHandler. The handler calls back getResponse with the body and getRequestStatus with a status
 * code. Status 1 parses the stored body as XML, reads the Status and Response elements, and shows
 * a dialog whose OK button replaces the content frame with a recharge fragment. Statuses 5 and 6
 * show error alerts instead. The resp and text fields carry state between these callbacks and the
 * parse loop.
 */
package com.lordavia.lordavia_reseller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PaySubscription_Activity extends SherlockFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, HttpHandler.HttpRequestListener
{
	Context con;
	Spinner subscriptionType;
	EditText subscriptionAmount;
	Button submit;
	/**
	 * Index 0 is a placeholder: onItemSelected maps only indices 1 to 3 to a tier and amount, and
	 * onClick refuses to submit while index 0 is selected.
	 */
	String[] subscriptionTag = {"-Select-" ,"Lite", "Silver" , "Gold"};

	String url = "";
	/**
	 * Sent as operatorlist on every request and not changed anywhere here.
	 */
	String stOperatorList = "0";
	String stSubType = "";
	String stAmount = "";
	/**
	 * Created once and reused as the fragment shown after the user closes the result dialog.
	 */
	private Recharge_Activity rechargeActivity = new Recharge_Activity();
	LoadingDialog loadingdialog;
	OkButtonErrorAlert okErrorAlert;
	String resp;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.activity_pay_subscription_, container, false);
		con = container.getContext();
		subscriptionType = (Spinner)rootView.findViewById(R.id.subscription_type);
		subscriptionAmount = (EditText)rootView.findViewById(R.id.subscription_amount);
		submit =  (Button)rootView.findViewById(R.id.pay_subscription);
		
		ArrayAdapter<String> subscrip = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, subscriptionTag);
		subscriptionType.setAdapter(subscrip);
		subscrip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subscriptionType.setOnItemSelectedListener(this);
		// A null key listener stops typed input, so only the spinner can change the amount.
		subscriptionAmount.setKeyListener(null);
		submit.setOnClickListener(this);
		return rootView;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
			// Position 0 matches no branch and leaves the previous tier and amount unchanged; for
			// example, position 2 sets Silver and 1500.
			if(position == 1)
			{
				stSubType = "Lite";
				stAmount = "1000";
				subscriptionAmount.setText("1000");
			}
			if(position == 2)
			{
				stSubType = "Silver";
				stAmount = "1500";
				subscriptionAmount.setText("1500");
			}
			if(position == 3)
			{
				stSubType = "Gold";
				stAmount = "2000";
				subscriptionAmount.setText("2000");
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == submit.getId())
		{
			if(subscriptionType.getSelectedItemPosition() == 0)
			{
				Toast.makeText(con, "Please select Subscription Type", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Built from the stored credentials and the fields set in onItemSelected; for
				// example, Gold sends productcode=Gold&amount=2000.
				url = "https://www.reseller-portal.example/mobilefeature.aspx?method=17&mobileno="+Preferences.getRecordMobile("mobile", con)+"&pin="+Preferences.getRecordPin("pin", con)+"&operatorlist="+stOperatorList+"&productcode="+stSubType+"&amount="+stAmount;
				// Stays visible until getRequestStatus dismisses it.
				loadingdialog = new LoadingDialog(con);
				loadingdialog.show();
				HttpHandler hp = new HttpHandler(con, 2);
				hp.setHttpListener(this);
				hp.execute(url);
			}
		}
		
	}
	
	@Override
	public void getResponse(String response) 
	{
		// Stored so that getRequestStatus can parse it when status 1 arrives.
		resp = response;
		System.out.println("response:: !!"+response);
	}
	@Override
	public void handleException(Exception ex) {
		
	}
	@Override
	public void getRequestStatus(int status) 
	{
		switch (status) 
		{
		case 1:
			String returnMessage = "";
			String returnStatus = "";
			if(!(resp.equals("null")))
			{
				try 
				{
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(resp));

					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						// getName returns null for TEXT events, but tag is read only in the
						// END_TAG branch.
						String tag = xpp.getName();
						 if(eventType == XmlPullParser.START_DOCUMENT)
						 {

						}
						else if(eventType == XmlPullParser.START_TAG)
						{

						}
						else if(eventType == XmlPullParser.END_TAG) 
						{
							// returnStatus holds the last Status text seen; if Response closes
							// before any Status, it is still empty and the else branch shows the
							// message.
							if (tag.equalsIgnoreCase("Status"))
							{
								// text holds the content of the most recent TEXT event, which for
								// a leaf element is the element's own value.
								returnStatus = text;
								System.out.println(": " + returnStatus);
							}
							if (tag.equalsIgnoreCase("Response"))
							{
								returnMessage = text;
								System.out.println(": " + returnMessage);
								if(returnStatus.equals("1"))
								{
									System.out.println("subscription paid"+returnMessage);
									OkSubscriptionAlert alert = new OkSubscriptionAlert(con, returnMessage);
									alert.show();
									loadingdialog.dismiss();
									

								}
								else
								{
									OkSubscriptionAlert alert = new OkSubscriptionAlert(con, returnMessage);
									alert.show();
									loadingdialog.dismiss();
								}
								
						    	}
						}
						else if(eventType == XmlPullParser.TEXT) 
						{
							// Any whitespace between elements also overwrites this value, so it is
							// only meaningful at the END_TAG that directly follows it.
							text = xpp.getText();
						}
						eventType = xpp.next();
					}
					
				} catch (XmlPullParserException e) {
					
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				System.out.println("response is null");
			}
			break;
		// Status 5 shows a retry message and status 6 a connectivity message; both close the
		// loading dialog opened in onClick.
		case 5:
			
			okErrorAlert = new OkButtonErrorAlert(con, "Request not Completed. Please Try again.");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;
			
		case 6:
			
			okErrorAlert = new OkButtonErrorAlert(con, "Please Check your Internet Connection and then try again");
			okErrorAlert.show();
			loadingdialog.dismiss();
			break;
		}
	}
	
	/**
	 * Last text seen by the parse loop in getRequestStatus.
	 */
	String text;
	@Override
	public void getResponseCode(int respCode) {
		
	}
	/**
	 * A non-static inner class, so onClick can reach the fragment's rechargeActivity.
	 */
	public class OkSubscriptionAlert extends Dialog implements View.OnClickListener
	{
		Context con;
		String msg;
		Button ok;
		TextView message;
		public OkSubscriptionAlert(final Context con, String msg) 
		{
			super(con);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back and outside touches cannot close it, so OK is the only way out and it always
			// leads to the navigation.
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			this.con = con;
			this.msg = msg;	
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ok_button_alert);
			ok = (Button)findViewById(R.id.ok);
			message = (TextView)findViewById(R.id.txtMsg);
			message.setText(msg);
			ok.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == ok.getId())
			{
				dismiss();
				// The cast requires the context passed in, taken from the fragment's container, to
				// be a FragmentActivity.
				FragmentTransaction ft = ((FragmentActivity) con).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, rechargeActivity);
				ft.commit();
			}
		}
		
	}
}
