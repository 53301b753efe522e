/*
 * Stores the app id, channel and role-system flag at init, and the version whenever it is set, in
 * SharedPrefs. The getters read them back and give empty text or false before anything has been
 * saved.
 */
package cn.peltarex.sdk.core;

import android.content.Context;

import cn.peltarex.sdk.core.common.SharedPrefs;

/**
 * The app's settings that every event carries: app id, channel, version, and whether the game
 * has roles.
 */
public class VersionManager {

	/**
	 * Package-private, so only code in this package, such as SdkCore.init, can set these values.
	 */
	static void save(Context context, String appId, String channelId, boolean hasRoleSystem) {
		SharedPrefs.putString(context, "DC_AppId", appId);
		SharedPrefs.putString(context, "DC_ChannelId", channelId);
		SharedPrefs.put(context, "DC_HasRoleSystem", hasRoleSystem);
	}

	public static void setVersion(Context context, String version) {
		SharedPrefs.putString(context, "DC_Version", version);
	}

	public static String getVersion(Context context) {
		return SharedPrefs.getString(context, "DC_Version", "");
	}

	public static String getAppId(Context context) {
		return SharedPrefs.getString(context, "DC_AppId", "");
	}

	public static String getChannelId(Context context) {
		return SharedPrefs.getString(context, "DC_ChannelId", "");
	}

	public static boolean hasRoleSystem(Context context) {
		return SharedPrefs.get(context, "DC_HasRoleSystem", false);
	}
}
