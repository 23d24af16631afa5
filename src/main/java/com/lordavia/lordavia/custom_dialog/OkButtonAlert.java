/*
 * Shows a title-less dialog that closes only through its OK button, because back presses and
 * outside touches are turned off. The message is kept from the constructor and copied into the
 * layout's text view in onCreate, once that view exists.
 */
package com.lordavia.lordavia.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.lordavia_reseller.R;

/** A message with an OK button that dismisses it. */
public class OkButtonAlert extends Dialog implements View.OnClickListener {

	Button ok;
	TextView message;
	String msg;

	public OkButtonAlert(Context context, String msg) {
		super(context);
		// A window feature must be requested before any content view is set, and the content view
		// is only set later, in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ok_button_alert);
		ok = (Button) findViewById(R.id.ok);
		message = (TextView) findViewById(R.id.txtMsg);
		message.setText(msg);
		ok.setOnClickListener(this);
	}

	public void onClick(View v) {
		// OK is the only view given this listener, so this check passes on every click that
		// reaches here.
		if (v.getId() == ok.getId()) {
			dismiss();
		}
	}
}
