/*
 * Builds a non-cancelable alert in which both buttons dismiss the dialog. The positive button also
 * finishes the context it was built with, so that context must be an Activity.
 */
package com.lordavia.lordavia.custom_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with Yes, which closes the screen that asked, and No. */
public class YesNoDialog extends AlertDialog {

	public YesNoDialog(final Context context, String msg) {
		super(context);
		setMessage(msg);
		setCancelable(false);
		// The cast to Activity happens only when Yes is pressed, so a context that is not an
		// Activity fails at that moment, not at construction.
		setButton(BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				((Activity) context).finish();
			}
		});
		setButton(BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}
}
