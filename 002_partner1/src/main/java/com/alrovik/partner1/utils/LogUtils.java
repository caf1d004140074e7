/*
 * Wraps android.util.Log so every call is gated by one logEnabled switch and defaults to the tag
 * "####".
 */
package com.alrovik.partner1.utils;

import android.util.Log;

import com.alrovik.partner1.common.CommonFunctions;

public class LogUtils {


	private static boolean logEnabled = true;
	
	
	private static String TAG = "####";


	public static void e(String arg) {
		if (logEnabled) {
			Log.e(TAG, arg);
		}
	}
	/**
	 * The TAG parameter shadows the field, so this overload logs under the caller's tag.
	 */
	public static void d(String TAG, String arg) {
		if (logEnabled) {
			Log.d(TAG, arg);
		}
	}
	public static void d(String arg) {
		if (logEnabled) {
			Log.d(TAG, arg);
		}
	}

	public static void w(String TAG, String arg) {
		if (logEnabled) {
			Log.w(TAG, arg);
		}
	}
	public static void w(String arg) {
		if (logEnabled) {
			Log.w(TAG, arg);
		}
	}


	/**
	 * Under Java overload rules, a single-string call binds to e(String) above, not to this
	 * varargs form.
	 */
	public static void e(String... args) {
		if (logEnabled) {
			Log.e(TAG, CommonFunctions.StringAppender(args));
		}
	}
}
