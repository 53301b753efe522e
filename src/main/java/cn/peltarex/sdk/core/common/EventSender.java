/*
 * Turns an event name and values into one JSON text and queues it with SdkCore.addEvent; the count
 * and duration forms wrap their number as a string value. Every event carries the current time in
 * seconds, the app id, channel, version and device uid.
 */
package cn.peltarex.sdk.core.common;

import android.content.Context;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.VersionManager;
import cn.peltarex.sdk.core.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an event (its name, time, the SDK's settings, and its values over the registered params)
 * and hands it to SdkCore.
 */
public class EventSender {

	public static void send(String name) {
		send(name, new HashMap());
	}

	public static void send(String name, int count) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("count", "" + count);
		send(name, values);
	}

	/** duration in milliseconds. */
	public static void send(String name, long duration) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("duration", "" + duration);
		send(name, values);
	}

	public static void send(String name, Map values) {
		Context context = SdkCore.getContext();
		try {
			JSONObject event = new JSONObject();
			event.put("name", name);
			event.put("time", DeviceUtils.nowSeconds());
			event.put("appId", VersionManager.getAppId(context));
			event.put("channel", VersionManager.getChannelId(context));
			event.put("version", VersionManager.getVersion(context));
			event.put("uid", UidProvider.getUid());
			// Registered params go in first and the caller's values are put over them, so a
			// caller's key replaces a param of the same name.
			JSONObject eventValues = new JSONObject(SdkCore.getEventParams());
			if (values != null) {
				for (Object key : values.keySet()) {
					eventValues.put(String.valueOf(key), values.get(key));
				}
			}
			event.put("values", eventValues);
			SdkCore.addEvent(event.toString());
		} catch (JSONException e) {
			SdkLogger.warn("Splus SDK dropped event " + name + ", reason:" + e.getMessage(), e);
		}
	}
}
