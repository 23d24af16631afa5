/*
 * Recharge form fragment. It fills four spinners and, when a repeated order is pending, pre-fills
 * itself from it. On submit it checks the input, then hands the chosen values to the Confirmation
 * activity as one ordered string list. The operator spinner has a "-Select-" entry in front of the
 * Constants names, so each spinner position is one higher than the matching index into
 * Constants.operatorArr and operatorArrValue. For postpaid, the amount sent includes the
 * convenience charge, and the bill amount alone is left in Postpaid_Activity.originalAmt.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lordavia.lordavia.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Recharge_Activity extends SherlockFragment implements View.OnClickListener {

	static final String[] rechargeKinds = { "Prepaid", "Postpaid", "DataCard", "DTH" };
	/**
	 * circleNames and circleCodes are parallel arrays read with the same spinner position, so both
	 * must keep the same length and order.
	 */
	static final String[] circleNames = { "Delhi", "Mumbai", "Kolkata", "Chennai" };
	static final String[] circleCodes = { "1", "2", "3", "4" };
	static final String[] rechargeTypes = { "Talktime Topup", "Special Recharge", "Normal Recharge" };
	// the convenience charge that Confirmation sends beside a postpaid bill
	static final int POSTPAID_CHARGES = 10;

	/**
	 * Set in onCreateView before any setItems call, because the adapters and the Toast need it.
	 */
	Context con;
	Spinner rechargeKind, operator, circle, rechargeType;
	EditText mobile, amount;
	Button submit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_recharge_, container, false);
		// Only the container's context is used. It must be assigned here, before setItems below
		// builds the adapters with it.
		con = container.getContext();

		rechargeKind = (Spinner) rootView.findViewById(R.id.recharge_kind);
		mobile = (EditText) rootView.findViewById(R.id.recharge_mobile);
		operator = (Spinner) rootView.findViewById(R.id.recharge_operator);
		circle = (Spinner) rootView.findViewById(R.id.recharge_circle);
		rechargeType = (Spinner) rootView.findViewById(R.id.recharge_type);
		amount = (EditText) rootView.findViewById(R.id.recharge_amount);
		submit = (Button) rootView.findViewById(R.id.recharge_submit);

		ArrayList<String> operators = new ArrayList<String>();
		operators.add("-Select-");
		operators.addAll(Arrays.asList(Constants.operatorArr));
		setItems(rechargeKind, Arrays.asList(rechargeKinds));
		setItems(operator, operators);
		setItems(circle, Arrays.asList(circleNames));
		setItems(rechargeType, Arrays.asList(rechargeTypes));
		submit.setOnClickListener(this);

		// A repeated order arrives through OrderList_Adapter's static flag and list, which hold
		// the kind position, mobile, operator name and amount in that order. The kind is a spinner
		// position stored as text. The operator is found by name in the same list the spinner
		// shows, so its position already counts the "-Select-" entry; for example, "Postpaid
		// Airtel" is at position 4.
		if (OrderList_Adapter.calledFromOrderList == 1) {
			ArrayList<String> repeat = OrderList_Adapter.repeatRechargeDetail;
			rechargeKind.setSelection(Integer.parseInt(repeat.get(0)));
			mobile.setText(repeat.get(1));
			operator.setSelection(operators.indexOf(repeat.get(2)));
			amount.setText(repeat.get(3));
			// Clearing the flag makes the pre-fill happen once, so a later creation of this
			// fragment starts empty.
			OrderList_Adapter.calledFromOrderList = 0;
		}
		return rootView;
	}

	/**
	 * Each spinner gets its own adapter over the list it is given, with the platform's standard
	 * layouts for the closed spinner and its dropdown rows.
	 */
	private void setItems(Spinner spinner, List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(con,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The checks run in a fixed order and stop at the first failure: mobile empty, mobile
		// shorter than 10 characters, no operator chosen, amount empty, amount zero. Only the
		// field that fails gets the error and the focus.
		if (v.getId() == submit.getId()) {
			String amt = amount.getText().toString().trim();
			if (mobile.getText().toString().trim().equals("")) {
				mobile.setError(Html.fromHtml("<font color='red'>Please enter Mobile Number</font>"));
				mobile.requestFocus();
			} else if (mobile.getText().toString().trim().length() < 10) {
				mobile.setError(Html.fromHtml("<font color='red'>The Mobile number cannot be less than 10 digits</font>"));
				mobile.requestFocus();
			} else if (operator.getSelectedItemPosition() == 0) {
				Toast.makeText(con, "Please select Operator", Toast.LENGTH_SHORT).show();
			} else if (amt.equals("")) {
				amount.setError(Html.fromHtml("<font color='red'>Please enter the amount</font>"));
				amount.requestFocus();
			} else if (Integer.parseInt(amt) == 0) {
				amount.setError(Html.fromHtml("<font color='red'>Please enter the valid amount</font>"));
				amount.requestFocus();
			} else {
				String kind = rechargeKinds[rechargeKind.getSelectedItemPosition()];
				// Subtracting one undoes the "-Select-" offset. For example, position 1 (Prepaid
				// Airtel) gives index 0 and code 1, and position 6 (DTH Tata Sky) gives index 5
				// and code 21.
				int op = operator.getSelectedItemPosition() - 1;
				int c = circle.getSelectedItemPosition();

				// The list order is what Confirmation receives: kind, mobile, operator name,
				// operator code, circle name, circle code, recharge type, amount.
				ArrayList<String> rechargeDetail = new ArrayList<String>();
				rechargeDetail.add(kind);
				rechargeDetail.add(mobile.getText().toString().trim());
				rechargeDetail.add(Constants.operatorArr[op]);
				rechargeDetail.add(String.valueOf(Constants.operatorArrValue[op]));
				rechargeDetail.add(circleNames[c]);
				rechargeDetail.add(circleCodes[c]);
				rechargeDetail.add(rechargeTypes[rechargeType.getSelectedItemPosition()]);
				// Example: a postpaid bill of 99 is kept as "99" in originalAmt, while 109 is put
				// in the list.
				if (kind.equals("Postpaid")) {
					Postpaid_Activity.originalAmt = amt;
					amt = String.valueOf(Integer.parseInt(amt) + POSTPAID_CHARGES);
				}
				rechargeDetail.add(amt);

				Intent confirm = new Intent(con, Confirmation.class);
				// ArrayList is Serializable, so the whole list travels as one extra under the key
				// "recharge detail".
				confirm.putExtra("recharge detail", rechargeDetail);
				startActivity(confirm);
			}
		}
	}
}
