/*
 * Counts calls by name in a shared map, starting at 1. The params from create serialize the counts
 * on each getParams call, so an event carries them as they stood when it was sent, such as
 * {"onEvent":2}.
 */
package cn.peltarex.sdk.core.stat;

import cn.peltarex.sdk.core.common.EventParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Counts the calls of the SDK's API; the counts ride on the events as _DES_SdkStat.
 */
public class StatReporter {

	private static final Map<String, Integer> calls = new HashMap<String, Integer>();

	public static void report(String name) {
		synchronized (calls) {
			Integer count = calls.get(name);
			calls.put(name, count == null ? 1 : count + 1);
		}
	}

	public static EventParams create() {
		return new EventParams() {
			@Override
			public Map getParams() {
				Map<String, String> params = new HashMap<String, String>();
				synchronized (calls) {
					params.put("_DES_SdkStat", new JSONObject(calls).toString());
				}
				return params;
			}
		};
	}
}
