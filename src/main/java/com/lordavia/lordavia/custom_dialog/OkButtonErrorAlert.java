package com.lordavia.lordavia.custom_dialog;

import android.content.Context;

/** An error message with an OK button that dismisses it. */
public class OkButtonErrorAlert extends OkButtonAlert {

	public OkButtonErrorAlert(Context context, String msg) {
		super(context, msg);
	}
}
