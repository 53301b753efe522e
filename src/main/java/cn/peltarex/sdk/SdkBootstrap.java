/*
 * Only logs the SDK version when started; initialization and all event work wait for
 * DCAgent.initWithAppIdAndChannelId.
 */
package cn.peltarex.sdk;

import cn.peltarex.sdk.core.common.SdkLogger;

/**
 * Started once, when DCAgent is first loaded; the SDK does its work only after
 * DCAgent.initWithAppIdAndChannelId.
 */
public class SdkBootstrap {

	public static final String SDK_VERSION = "1.0.0";

	public void start() {
		SdkLogger.debug("Splus SDK " + SDK_VERSION + " loaded, waiting for DCAgent.initWithAppIdAndChannelId");
	}
}
