package com.alrarix.humsafarmatrimony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The member's stored session and last search, and the address of the member service.
 */
public class USERDATA {

	/**
	 * The member service's address, from the setting member.service.url.
	 */
	public static String getmyurl() {
		return System.getProperty("member.service.url", "http://localhost:8080/service");
	}

	public static String getFromPrefs(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * Replaces the stored last search, which the result list repeats for its next page.
	 */
	public static void savedeletelastsearch(Context context, String value, String type) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("LSTSRCH", value).putString("LSTSRCHTYPE", type).commit();
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows msg in a popup; its button clears the stored session and goes back to the start screen.
	 */
	public static void logout(final Context context, final Activity activity, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
						activity.finish();
					}
				}).show();
	}
}
