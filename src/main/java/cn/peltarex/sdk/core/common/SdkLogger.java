/*
 * Writes every message to Android's log under the tag DCAgent, at warn, debug, error or info
 * level. trace joins its values with '|', so trace("app-1", "pay", 6) logs app-1|pay|6.
 */
package cn.peltarex.sdk.core.common;

import android.text.TextUtils;
import android.util.Log;

public class SdkLogger {

	private static final String TAG = "DCAgent";

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void warn(String message, Throwable throwable) {
		Log.w(TAG, message, throwable);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void debug(String message, Throwable throwable) {
		Log.d(TAG, message, throwable);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	/**
	 * One line of a business trace, its values joined by '|', e.g. appId|pay|paymentSuccess|succ|...
	 */
	public static void trace(Object... values) {
		Log.i(TAG, TextUtils.join("|", values));
	}
}
