/*
 * Shows the balance text that CheckBalanceClass stored in its static currentBalance before
 * switching to this fragment; the value is read once, when the view is created.
 */
package com.lordavia.lordavia_reseller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class CheckBalance_Activity extends SherlockFragment {

	TextView current_balance;
	Context con;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_check_balance_,
				container, false);
		con = container.getContext();

		current_balance = (TextView) rootView
				.findViewById(R.id.current_balance);
		current_balance.setText(CheckBalanceClass.currentBalance);

		return rootView;
	}

}
