/*
 * Reads and writes one private preferences file named DCAgent; every write uses apply, so the
 * value can be read at once while the disk write happens later.
 */
package cn.peltarex.sdk.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept on the device. The forms that take an appId keep a value per app id.
 */
public class SharedPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("DCAgent", Context.MODE_PRIVATE);
	}

	public static boolean get(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * The per-app forms prefix the key with the app id and an underscore: app id app-1 and key
	 * DC_USER_CONFIGPARAMS give app-1_DC_USER_CONFIGPARAMS.
	 */
	public static String get(Context context, String appId, String key, String defaultValue) {
		return getString(context, appId + "_" + key, defaultValue);
	}

	public static void put(Context context, String appId, String key, String value) {
		putString(context, appId + "_" + key, value);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
