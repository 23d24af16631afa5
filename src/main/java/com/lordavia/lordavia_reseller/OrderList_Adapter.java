/*
 * Shows a list of past orders as rows. Each row has a date, a time, a transaction id, a status
 * with its icon, a mobile number, an amount and an operator, and offers "Complaint" and "Repeat
 * Recharge" links. The constructor takes parallel lists that share one index per transaction, and
 * derives the date, time, status label and icon lists from them once. getFilter narrows the shown
 * id list by prefix. getView maps each shown row back to its index in the full lists, so every
 * other list is read by that index. The row links either open the complaint screen or put recharge
 * details into static fields and swap in the recharge fragment.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.lordavia.constants.Constants;

import java.util.ArrayList;

public class OrderList_Adapter extends BaseAdapter{
	
	/**
	 * Cleared and refilled by onRepeatRechargeActions in a fixed order: operator type id, mobile
	 * number, operator name, amount. Being static, it holds only the last request made from any
	 * adapter.
	 */
	public static ArrayList<String> repeatRechargeDetail = new ArrayList<String>();
	Context con;
	ArrayList<String> stamp = new ArrayList<String>();
	/**
	 * transaction is the list the view counts and shows, and the filter replaces it; datelist and
	 * timelist are filled by getDateTime, and customerOperatorName is rebuilt on every getView
	 * call.
	 */
	ArrayList<String> transaction ,timelist = new ArrayList<String>() ,datelist = new ArrayList<String>(),tranxStatus,
			customerMobileNo,orderAmount,customerOperator,customerOperatorName = new ArrayList<String>();
	ArrayList<Integer> statusImages = new ArrayList<Integer>();
	ArrayList<String> statuslist = new ArrayList<String>();
	/**
	 * The full unfiltered ids. The constructor assigns the same list object as transaction, and
	 * every position used to read the other lists is an index into this list.
	 */
	ArrayList<String> allTransactionIds= new ArrayList<String>();
	/**
	 * One fragment instance is created per adapter and reused by every repeat-recharge tap.
	 */
	private Recharge_Activity rechargeActivity = new Recharge_Activity();
	public static int id;
	public static  int calledFromOrderList = 0;
	
	public static class ViewHolder {
		TextView time,date,transactionId,status,customerMobile,orderAmountTxt,customerOperatorTxt,complaint,repeatRecharge;
		ImageView statusImage;
	}
	
	/**
	 * All list arguments must have one entry per transaction in the same order. The lists are kept
	 * by reference, not copied, so the caller's lists back this adapter. getDateTime and
	 * getStatusImages run here once, so their output lines up with stamp and tranxStatus.
	 */
	OrderList_Adapter(Context c,ArrayList<String> stamp,ArrayList<String> transaction,
			ArrayList<String> tranxStatus,ArrayList<String> customerMobile,ArrayList<String> orderAmt,ArrayList<String> opert) {
		con = c;
		this.stamp = stamp;
		getDateTime(stamp);
		this.transaction = transaction;
		 this.tranxStatus = tranxStatus;
		getStatusImages(tranxStatus);
		allTransactionIds = transaction;
		
		this.customerMobileNo = customerMobile;
		this.customerOperator = opert;
		this.orderAmount = orderAmt;
	}

	@Override
	public int getCount() {
		
		// Follows the possibly filtered list, so a search that keeps 2 of 10 ids shows 2 rows.
		return transaction.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int shown, View convertView, ViewGroup parent) {
		// the row's place in the full lists, which the search does not filter
		final int position = allTransactionIds.indexOf(transaction.get(shown));
		View row = convertView;
		ViewHolder holder = null;
		
		// A new row is inflated only when no recycled view is offered; its looked-up views are
		// cached in a ViewHolder tag for reuse.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_each_item, null);

			holder = new ViewHolder();
			holder.time = (TextView) row.findViewById(R.id.timeValue);
			holder.date = (TextView)row.findViewById(R.id.dateValue);
			holder.transactionId = (TextView)row.findViewById(R.id.transaction_id);
			holder.status = (TextView)row.findViewById(R.id.status);
			holder.statusImage = (ImageView)row.findViewById(R.id.status_image);
			holder.customerMobile = (TextView)row.findViewById(R.id.customer_mobile);
			holder.orderAmountTxt = (TextView)row.findViewById(R.id.customer_amount);
			holder.customerOperatorTxt = (TextView)row.findViewById(R.id.customer_operator);
			holder.complaint = (TextView)row.findViewById(R.id.complaint);
			holder.repeatRecharge = (TextView)row.findViewById(R.id.repeat_recharge);
		
			row.setTag(holder);
		}
		else {
			holder = (ViewHolder)row.getTag();
		}
		
		// Every value comes from the full lists at the mapped index, not at the shown one.
		holder.time.setText(timelist.get(position));
		holder.date.setText(datelist.get(position));
		holder.transactionId.setText(allTransactionIds.get(position));
		holder.status.setText(statuslist.get(position));
		holder.statusImage.setBackgroundResource(statusImages.get(position));
		holder.customerMobile.setText(customerMobileNo.get(position));
		
		holder.orderAmountTxt.setText(orderAmount.get(position));
		
		// Rebuilt from scratch for each row so that index i of customerOperatorName matches index
		// i of customerOperator; without the clear the list would grow with every row drawn.
		customerOperatorName.clear();
		getOperatorName();
		
		System.out.println("customer operator list:"+customerOperator.size());
		System.out.println("customer iperator name list:"+customerOperatorName.size());
		holder.customerOperatorTxt.setText(customerOperatorName.get(position));
		
		Log.e("time list size:: ", ""+timelist.size());
		Log.e("date list size:: ", ""+datelist.size());
		Log.e("transaction date:: ", ""+transaction.size());
		Log.e("status list size:: ", ""+statuslist.size());
		Log.e("status images size:: ", ""+statusImages.size());
		Log.e("customer mobile size:: ", ""+customerMobileNo.size());
		Log.e("amount size:: ", ""+customerMobileNo.size());
		Log.e("customer operator size:: ", ""+customerOperator.size());
		Log.e("customer operatorname size:: ", ""+customerOperatorName.size());
		
		holder.complaint.setText(Html.fromHtml("<p><u>Complaint</u></p>"));
		holder.repeatRecharge.setText("Repeat Recharge");
		// Copies the complaint link's paint flags and adds underline, so both links look alike.
		holder.repeatRecharge.setPaintFlags(holder.complaint.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		// Both listeners capture the full-list index, so a tap on a filtered row acts on the right
		// transaction.
		holder.complaint.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				onComplaintActions(position);
			}
		});
		
		holder.repeatRecharge.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
					
					onRepeatRechargeActions(position);
				}
		});
		
		return row;
	}
	
	public Filter getFilter() {
		
		return new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			//This method is used to publish the results.
			protected void publishResults(CharSequence constraint, FilterResults results) {
				
				// With no match the shown list is left as it was and the view is only invalidated.
				if (results.count == 0)
				{
					notifyDataSetInvalidated();
				}
				else {
					
						// Either the full id list itself, for an empty query, or a new list
						// holding only the matching ids.
						transaction = (ArrayList<String>)results.values;
						notifyDataSetChanged();
					}
				}

			@Override
			
			//This method is used to perform filtering action on the data.
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults filterResults = new FilterResults();
				
				ArrayList<String> matchingIds = new ArrayList<String>();
				
				// A null or empty query restores every id.
				if (constraint == null || constraint.length() == 0)
				{
					filterResults.count =  allTransactionIds.size();
					filterResults.values = allTransactionIds;
					
				} else {
					System.out.println("inside else ::: elseeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
					// Matching is a case-insensitive prefix test: "12" keeps "1234" but not
					// "5123".
					constraint = constraint.toString().toLowerCase();
					
					for (int i = 0; i < allTransactionIds.size(); i++) {
						String transactionId = allTransactionIds.get(i);
						if (transactionId.toLowerCase().startsWith(constraint.toString())) {
							matchingIds.add(transactionId);
						}
					}
						filterResults.count = matchingIds.size();
						filterResults.values = matchingIds;
						}
				
				return filterResults;
			} 
		};
	}
	
	/**
	 * Splits each stamp at its first "T". The text before it becomes the date, and the five
	 * characters after it, hours and minutes, become the time. Entries are appended, so the two
	 * lists follow the order of stamp.
	 */
	public void getDateTime(ArrayList<String> stamp){
		
		String stampValue;
		for (int i = 0; i < stamp.size(); i++) {
			int index;
			stampValue = stamp.get(i);
			index = stampValue.indexOf("T");
			datelist.add(stampValue.substring(0,index));
			timelist.add(stampValue.substring(index+1, index+6));
		}
	}
	/**
	 * Appends one label and one drawable per status, in order. "S" and "D" both show as Success,
	 * any value starting with "C" shows as Refund, "H" as Hold, "Pending" as Pending, and anything
	 * else as Fail.
	 */
	public void getStatusImages(ArrayList<String> tranxStatus){
		System.out.println("transaction status::"+tranxStatus + ", traanx size::"+tranxStatus.size());
		for (int i = 0; i < tranxStatus.size(); i++) {
			
			if (tranxStatus.get(i).equals("S")) {
				System.out.println("status success" + tranxStatus.get(i));
				statuslist.add("Success");
				statusImages.add(R.drawable.ok);
			}
			else if(tranxStatus.get(i).substring(0,1).equals("C")){
				System.out.println("status credited" + tranxStatus.get(i));
				statuslist.add("Refund");
				statusImages.add(R.drawable.refund);
			}
			else if (tranxStatus.get(i).equals("D")) {
				System.out.println("status D" + tranxStatus.get(i));
				statuslist.add("Success");
				statusImages.add(R.drawable.ok);
			}
			else if (tranxStatus.get(i).equals("H")) {
				System.out.println("status H" + tranxStatus.get(i));
				statuslist.add("Hold");
				statusImages.add(R.drawable.pending);
			}
			else if (tranxStatus.get(i).equals("Pending")) {
				System.out.println("status pending" + tranxStatus.get(i));
				statuslist.add("Pending");
				statusImages.add(R.drawable.pending);
			}
			else {
				System.out.println("status failure" + tranxStatus.get(i));
				statuslist.add("Fail");
				statusImages.add(R.drawable.fail);
			}
			
		}
	}
	
	/**
	 * Opens the complaint screen with this row's id passed under the "Transaction id" extra.
	 */
	public void onComplaintActions(int rowNo){
		
		String transactionId = allTransactionIds.get(rowNo);
		
		Intent intent = new Intent(con, Complaint_Activity.class);
		intent.putExtra("Transaction id", transactionId);
		con.startActivity(intent);
	}
	
	public void onRepeatRechargeActions(int rowNo){
		String repeatMobile = customerMobileNo.get(rowNo);
		String repeatOperator = customerOperatorName.get(rowNo);
		String repeatAmount = orderAmount.get(rowNo);
		
		// Needs mobile, operator name and amount all to be something other than "NA"; otherwise
		// only a toast is shown.
		if((!repeatMobile.equals("NA")) && (!repeatOperator.equals("NA")) && (!repeatAmount.equals("NA"))){
			
			System.out.println("substring:: "+customerOperatorName.get(rowNo).substring(0,3));
			
			// The operator type comes from the first three letters of the name: "Pre" gives 0,
			// "Pos" gives 1, and any other prefix gives 3.
			if (customerOperatorName.get(rowNo).substring(0,3).equals("Pre")) {
				id = 0;
			}else if(customerOperatorName.get(rowNo).substring(0,3).equals("Pos")){
				id = 1;
			}else {
				id = 3;
			}
			repeatRechargeDetail.clear();
			repeatRechargeDetail.add(String.valueOf(id));
			repeatRechargeDetail.add(repeatMobile);
			repeatRechargeDetail.add(repeatOperator);
			repeatRechargeDetail.add(repeatAmount);
			// Set together with repeatRechargeDetail before the fragment swap, so the details are
			// already in place when the swap is made.
			calledFromOrderList = 1;
			System.out.println("repeat recharge detail:"+repeatRechargeDetail);
			
			// The context must be a FragmentActivity whose layout has content_frame, or the cast
			// fails.
			FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
		    FragmentTransaction ft = fm.beginTransaction();
		    ft.replace(R.id.content_frame, rechargeActivity);
		    ft.commit();
			
		}else {
			Toast.makeText(con, "Not a Recharge Request", Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	/**
	 * Appends one name per operator entry. A numeric code is looked up in
	 * Constants.operatorArrValue, and the name at the same index of operatorArr is taken. A
	 * non-numeric entry is used as it stands.
	 */
	public void getOperatorName(){
		System.out.println("inside get operator name ");
		for (int i = 0; i < customerOperator.size(); i++) {
		String name = customerOperator.get(i);
			if (isNumber(name)) {
				for (int j = 0; j < Constants.operatorArr.length; j++) {
					if (Constants.operatorArrValue[j] == Integer.parseInt(name)) {
						customerOperatorName.add(Constants.operatorArr[j]); 
						break;	
					}
				}	
				// a code that Constants lacks has no name
				if (customerOperatorName.size() == i) {
					customerOperatorName.add("NA");
				}
			}else{
				customerOperatorName.add(name);
			}
		}
	}
	
	/**
	 * True only when Integer.parseInt accepts the text, e.g. "12" is true and "NA" is false.
	 */
	public boolean isNumber(String name){
		boolean flag;
		try {
			Integer.parseInt(name);
			flag = true;
		} catch (Exception e) {
			flag = false;
			e.getStackTrace();
		}
		return flag;
	}
}
