/*
 * Each broadcast starts a new ReceiveNetworkTask for this receiver and context; lastReceiveTime is
 * static, so every such task shares it.
 */
package cn.peltarex.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SdkCore.init for network changes: runs ReceiveNetworkTask, which uploads the kept
 * events once the network is connected.
 */
public class DCMessageReceiver extends BroadcastReceiver {

	/** When the last of those uploads succeeded, in seconds. */
	public static long lastReceiveTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		new ReceiveNetworkTask(this, context).execute();
	}
}
