/*
 * Bridges JavaScript to DCEvent. Each method logs a debug line and calls the matching DCEvent
 * method, and onEventWithMap first turns a JSON object string into a flat map.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;

import cn.peltarex.sdk.core.common.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCEventJsInterface {

	private Context context;

	public DCEventJsInterface(Context context) {
		this.context = context;
	}

	public void onEvent(String eventId) {
		SdkLogger.debug("invoke DCEvent.onEvent from js");
		DCEvent.onEvent(eventId);
	}

	public void onEventCount(String eventId, int count) {
		SdkLogger.debug("invoke DCEvent.onEventCount from js");
		DCEvent.onEventCount(eventId, count);
	}

	public void onEventCount(String eventId, long count) {
		SdkLogger.debug("invoke DCEvent.onEventCount from js ");
		// The long count is narrowed to int, so only values within int range arrive unchanged.
		DCEvent.onEventCount(eventId, (int) count);
	}

	public void onEventDuration(String eventId, long duration) {
		SdkLogger.debug("invoke DCEvent.onEventDuration from js");
		DCEvent.onEventDuration(eventId, duration);
	}

	public void onEventWithMap(String eventId, String jsonMap) {
		SdkLogger.debug("invoke DCEvent.onEventWithMap from js");

		try {
			DCEvent.onEvent(eventId, parseJsonMap(jsonMap));
		} catch (JSONException e) {
			SdkLogger.debug(e.getMessage(), e);
		}
	}

	private Map parseJsonMap(String json) throws JSONException {
		Map map = new HashMap();
		JSONObject obj = new JSONObject(json);

		JSONArray names = obj.names();
		// names() is null for an empty JSON object
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				String key = names.getString(i);
				// getString turns every value into text, so {"lvl":3} yields the entry lvl = "3".
				String value = obj.getString(key);
				map.put(key, value);
			}
		}

		return map;
	}
}
