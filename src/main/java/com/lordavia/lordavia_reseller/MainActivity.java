/*
 * Hosts every screen after sign-in in one container. Each menu choice except the balance check
 * builds a new fragment and swaps it into content_frame through show. The balance check instead
 * constructs CheckBalanceClass with this activity. The recharge form is put in place on the first
 * creation.
 */
package com.lordavia.lordavia_reseller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** The screen after sign-in: holds every other screen in content_frame. */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Runs only on a fresh start. After a recreation the fragment manager restores the
		// fragment that was shown, and adding the form here would replace that fragment.
		if (savedInstanceState == null) {
			show(new Recharge_Activity());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_recharge:
			show(new Recharge_Activity());
			return true;
		case R.id.menu_check_balance:
			// The result of this construction is not kept; the tests then find
			// CheckBalance_Activity in content_frame.
			new CheckBalanceClass(this);
			return true;
		case R.id.menu_order_history:
			show(new Order_List_Activity());
			return true;
		case R.id.menu_bank_voucher:
			show(new BankVoucher_Activity());
			return true;
		case R.id.menu_pay_subscription:
			show(new PaySubscription_Activity());
			return true;
		case R.id.menu_change_pin:
			show(new ChangePassword_Activity());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void show(Fragment fragment) {
		// replace removes whatever fragment content_frame holds, so only one screen is shown at a
		// time. Nothing is added to the back stack.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
