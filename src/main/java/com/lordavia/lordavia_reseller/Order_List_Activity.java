/*
 * Fetches the user's order history over HTTP and shows it through OrderList_Adapter, with a
 * number-only search by transaction id. onCreateView builds the request from the stored mobile
 * number and pin and starts it with this fragment as listener. getResponse stores the reply text,
 * and getRequestStatus then parses it or shows an error with a retry button. parseData fills six
 * static parallel lists from the XML reply, and a new adapter is built over them after each
 * successful reply. The options-menu refresh and the retry button resend the same request.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.lordavia.lordavia.custom_dialog.OkButtonAlert;
import com.lordavia.lordavia.custom_dialog.OkButtonErrorAlert;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Order_List_Activity extends SherlockFragment implements HttpHandler.HttpRequestListener, View.OnClickListener
{
	ListView listView;
	Button refresh;
	/**
	 * The text of the most recent TEXT event, taken as the value of the element that closes next.
	 */
	private static String text;
	/**
	 * These static lists are shared by every instance and handed by reference to the adapter;
	 * parseData clears them before each fill.
	 */
	static ArrayList<String> transactionId = new ArrayList<String>();
	static ArrayList<String> customerMobileNo = new ArrayList<String>();
	static ArrayList<String> orderAmount = new ArrayList<String>();
	static ArrayList<String> customerOperator = new ArrayList<String>();
	static ArrayList<String> stamp = new ArrayList<String>();
	static ArrayList<String> tranxStatus = new ArrayList<String>();
	LoadingDialog loadingdialog;
	String resp;
	Context con;
	/**
	 * Built once in onCreateView and reused by both refresh paths.
	 */
	private String url;
	OrderList_Adapter orderListAdapter;
	OkButtonAlert okAlert;
	OkButtonErrorAlert okErrorAlert;
	ArrayAdapter<String> adapter;
	String str;
	TextView refreshMsg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_order__list_, container, false);
		System.out.println("order list activity");
		
		con = container.getContext();
		setHasOptionsMenu(true);
		// The instance is retained across configuration changes, so its fields survive an activity
		// recreation.
		setRetainInstance(true);
		
		loadingdialog = new LoadingDialog(con);
		loadingdialog.show();
		listView = (ListView)rootView.findViewById(R.id.list_view);
		refresh = (Button)rootView.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		refreshMsg = (TextView)rootView.findViewById(R.id.msg);
		
		// The stored mobile number and pin become query parameters of the request.
		String mobileno = Preferences.getRecordMobile("mobile", con);
		String pinno = Preferences.getRecordPin("pin", con);
		url = "https://www.payments.example/mobilefeature.aspx?method=18&mobileno=" + mobileno + "&pin=" + pinno;
		System.out.println("size of transactin array before http request:"+transactionId.size());
		HttpHandler hp = new HttpHandler(con, 2);
		// Results come back through getResponse, getResponseCode, getRequestStatus and
		// handleException.
		hp.setHttpListener(this);
		hp.execute(url);
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
		try {
			
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) menuItem.getActionView();
		
		// Limited to numeric input, since the filter matches transaction ids.
		searchView.setInputType(InputType.TYPE_CLASS_NUMBER);	
		searchView.setQueryHint(Html.fromHtml("<font color='white'>Transaction Id</font>"));
		
		try {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				// The adapter exists only after a successful reply, so a search before that does
				// nothing.
				if (orderListAdapter != null)
					orderListAdapter.getFilter().filter(query);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				
				if (orderListAdapter != null)
					orderListAdapter.getFilter().filter(newText);
				return true;
			}
		});
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception: : : :","when their is no listView for display and we select the search option");
		}
		super.onCreateOptionsMenu(menu, inflater);
		}catch (Exception e) {
			System.out.println("exception : in search view");
			e.printStackTrace();
		}
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        case R.id.action_refresh:
        	refreshList(item);
        	System.out.println("refresh");
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }


	@Override
	public void getResponse(String response) {
		System.out.println("reponse: " + response);
		resp = response;
	}

	@Override
	public void getResponseCode(int respCode) {
		
	}

	@Override
	public void getRequestStatus(int status) {
		// Status 1 means a reply arrived; 5 and 6 both hide the list, show the retry controls and
		// an error alert, differing only in the message.
		switch (status) {
		case 1:
				loadingdialog.dismiss();
				// A reply whose text is the word "null" is not parsed and leaves the current list
				// in place.
				if(!resp.equals("null")){
					parseData(resp);
					
					System.out.println("tranxid inside http:"+transactionId.size());
					if (transactionId.size() == 0) {
						System.out.println("list empty hai");
					}
						listView.setVisibility(View.VISIBLE);
					// Each successful reply gets a fresh adapter, so its filter always starts from
					// the full list.
					orderListAdapter = new OrderList_Adapter(con,stamp,transactionId,tranxStatus,customerMobileNo,orderAmount,customerOperator);
					listView.setAdapter(orderListAdapter);
				}
				else
					System.out.println("response is null");		
				break;
		case 5:
				refresh.setVisibility(View.VISIBLE);
				refreshMsg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				okErrorAlert = new OkButtonErrorAlert(con, "Request not Completed. Please Try again.");
				okErrorAlert.show();
				loadingdialog.dismiss();
			
			break;
		case 6:
				refresh.setVisibility(View.VISIBLE);
				refreshMsg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				okErrorAlert = new OkButtonErrorAlert(con, "Please Check your Internet Connection and then try again");
				okErrorAlert.show();
				loadingdialog.dismiss();
			break;
		}
	}

	@Override
	public void handleException(Exception ex) {
	}
	
	/**
	 * Reads the reply with a pull parser. At each closing tag, the last text seen is added to the
	 * list for that tag name. Nothing is collected until a ResponseStatus of "1" has been read, so
	 * field elements that close before it are skipped. Any other ResponseStatus hides the retry
	 * controls and shows a "No History Data Found" toast.
	 */
	private void parseData(String resp) {
		
		System.out.println("inside parse data : :");
		transactionId.clear();
		stamp.clear();
		tranxStatus.clear();
		customerMobileNo.clear();
		customerOperator.clear();
		orderAmount.clear();
		
		 String status = "";
		 try 
		 {  
			// Get an instance of XmlPullParserFactory.  
			XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
			xppFactory.setNamespaceAware(true);
			
			// Since we get an instance of XmlPullParserFactory, we can  
			// generate a new instance of XmlPullParser to parse through the XMl response.
			XmlPullParser xpp = xppFactory.newPullParser();
			
		    //set new Input  
			xpp.setInput(new StringReader(resp));
			int eventType = xpp.getEventType();  
			
		    while (eventType != XmlPullParser.END_DOCUMENT)
		    {  
		    	String tagName = xpp.getName();
		    	
		    	switch (eventType)
		    	{  
		    	case XmlPullParser.START_DOCUMENT:
		    		break;  	   	
		    	case XmlPullParser.START_TAG:	
		    		break;
		    	case XmlPullParser.TEXT:  
		    		text = xpp.getText();
		    		break;
		    	case XmlPullParser.END_TAG:  
		    		if (tagName.equalsIgnoreCase("ResponseStatus"))  
		    		{  
		    			status = text;
		    		}
		    		// status stays "" until ResponseStatus closes, which keeps the lists empty up
		    		// to that point.
		    		if(status.equals("1")){
			    		if (tagName.equalsIgnoreCase("Stamp"))  
			    		{  
			    			
			    			stamp.add(text);
			    		}
			    		if (tagName.equalsIgnoreCase("TransactionID")) 
			    		{
			    			transactionId.add(text);
			    		}
			    		if (tagName.equalsIgnoreCase("Status")) {
			    			
			    			tranxStatus.add(text);
			    		}
			    		if (tagName.equalsIgnoreCase("OperatorID")) {
			    			
			    			customerOperator.add(text);
			    		}
			    		if (tagName.equalsIgnoreCase("CustomerMobileNo")) {
			    			
			    			customerMobileNo.add(text);
			    		}
			    		if (tagName.equalsIgnoreCase("Amount")) {
			    			
			    			orderAmount.add(text);
			    		}
		    		}else if (tagName.equalsIgnoreCase("ResponseStatus")){
		    			refresh.setVisibility(View.GONE);
			   			refreshMsg.setVisibility(View.GONE);
			   			Toast.makeText(con, "No History Data Found", Toast.LENGTH_LONG).show();
		    		}
		    		
						break;  
		    	}  
		    	eventType = xpp.next(); 
		    }  
		} catch (XmlPullParserException e) 
		{  
			e.printStackTrace();  
		} catch (IOException e) 
		{  
			e.printStackTrace();  
		}  		
		// a reply cut short leaves its last transaction incomplete: show the complete ones
		while (transactionId.size() > orderAmount.size()) {
			transactionId.remove(transactionId.size() - 1);
		}
	}
	/**
	 * The menu item is only printed. A fresh loading dialog is shown, which getRequestStatus
	 * dismisses.
	 */
	public void refreshList(MenuItem item)
	{
		System.out.println("refreshghfhgjf"+item);
				
		loadingdialog = new LoadingDialog(con);
		loadingdialog.show();
				
		try{
					HttpHandler hp = new HttpHandler(con, 2);
					hp.setHttpListener(this);
					hp.execute(url);
					
				}catch (Exception e) {
					 e.printStackTrace();
					 System.out.println("Exception in http on refresh:"+e);
				}
		
	}

	@Override
	public void onClick(View v) {
		
			// The retry button sends the same request as the menu refresh.
			if (v.getId() == refresh.getId()) {
				
				loadingdialog = new LoadingDialog(con);
				loadingdialog.show();
					
				try{
					HttpHandler hp = new HttpHandler(con, 2);
					hp.setHttpListener(this);
					hp.execute(url);
					
				}catch (Exception e) {
					 e.printStackTrace();
					 System.out.println("Exception in http on refresh button:"+e);
				}
			}
	}
}
