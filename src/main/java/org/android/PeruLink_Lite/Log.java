package org.android.PeruLink_Lite;

/**
 * The app's logger: passes each message on to android.util.Log while BuildConfig.DEBUG is on.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BuildConfig.DEBUG) android.util.Log.e(tag, msg, tr);
	}
}
