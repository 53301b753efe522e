/*
 * Sends custom events. Each onEvent overload checks that the SDK is initialized, passes its
 * arguments to the EventSender.send overload of matching type, then reports the call to
 * StatReporter.
 */
package cn.peltarex.sdk.api.ga;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.stat.StatReporter;

import java.util.Map;

public class DCEvent {

	public static void onEvent(String eventName) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCEvent.onEventCount() fail , Splus SDK need init first!");
            return;
        }
		
		EventSender.send(eventName);
		if (SdkCore.initialized) {
			StatReporter.report("DCEvent_onEvent");
		}
	}

	public static void onEvent(String eventName, Map attributes) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCEvent.onEventCount() fail , Splus SDK need init first!");
            return;
        }
		
		EventSender.send(eventName, attributes);
		if (SdkCore.initialized) {
			StatReporter.report("DCEvent_onEvent");
		}
	}

	/**
	 * The int parameter of onEventCount and the long parameter of onEventDuration select different
	 * EventSender.send overloads, so the parameter type decides how the value is recorded.
	 */
	public static void onEventCount(String eventName, int count) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCEvent.onEventCount() fail , Splus SDK need init first!");
            return;
        }
		
		EventSender.send(eventName, count);
		if (SdkCore.initialized) {
			StatReporter.report("DCEvent_onEventCount");
		}
	}

	/**
	 * ms is passed on without checks or unit conversion.
	 */
	public static void onEventDuration(String eventName, long ms) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCEvent.onEventCount() fail , Splus SDK need init first!");
            return;
        }
		
		EventSender.send(eventName, ms);
		if (SdkCore.initialized) {
			StatReporter.report("DCEvent_onEventDuration");
		}
	}
}
