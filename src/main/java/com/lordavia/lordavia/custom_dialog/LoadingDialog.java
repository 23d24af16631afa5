package com.lordavia.lordavia.custom_dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** The "please wait" dialog shown while a request runs. */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("Please wait...");
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
