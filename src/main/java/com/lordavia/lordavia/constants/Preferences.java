/*
 * Stores the reseller's mobile and PIN as strings in one private SharedPreferences file. Callers
 * pass the key each time, so which key holds which value is up to them. The mobile and PIN methods
 * do the same thing and differ only in name.
 */
package com.lordavia.lordavia.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in reseller's mobile and PIN, kept in SharedPreferences. A value
 * never saved reads "0".
 */
public class Preferences {

	private static final String FILE = "reseller";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void recordMobile(String key, Context context, String value) {
		// commit() writes synchronously, so a read made straight after this call already sees the
		// new value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void recordPin(String key, Context context, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getRecordMobile(String key, Context context) {
		return prefs(context).getString(key, "0");
	}

	public static String getRecordPin(String key, Context context) {
		return prefs(context).getString(key, "0");
	}
}
