/*
 * Shows the licence in a dialog on each call until a flag in the private "eula" preferences file
 * is true. Accepting sets the flag. Refusing, or cancelling with Back, finishes the activity that
 * was passed in.
 */
package org.android.PeruLink_Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the licence agreement (assets/EULA) until the user accepts it once. Refusing it, or
 * leaving the dialog with Back, closes the activity.
 */
public class EULA {

	private static final String TAG = "EULA";
	private static final String ASSET_EULA = "EULA";
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		// The flag defaults to false, so a fresh install shows the dialog; once it is committed,
		// every later call returns here before building anything.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// Being cancelable lets Back close the dialog through the cancel listener below, so Back
		// counts as a refusal rather than an acceptance.
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only this button writes the flag; commit writes it to disk at once, and the
				// activity stays open.
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.setMessage(readEula(activity));
		builder.create().show();
	}

	/**
	 * Builds the text line by line with a newline after each, so two lines "a" and "b" give
	 * "a\nb\n"; if the asset cannot be read, it returns what was gathered so far, possibly
	 * nothing, and the dialog still shows.
	 */
	private static CharSequence readEula(Activity activity) {
		StringBuilder buffer = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line).append('\n');
			}
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "could not read the EULA", e);
		}
		return buffer;
	}
}
