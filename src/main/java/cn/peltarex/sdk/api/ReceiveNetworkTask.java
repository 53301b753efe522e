/*
 * Uploads pending events in the background when the device has a network connection. The shared
 * static DCMessageReceiver.lastReceiveTime throttles these uploads to at most one per 30 seconds.
 */
package cn.peltarex.sdk.api;

import android.content.Context;
import android.os.AsyncTask;

import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.util.DeviceUtils;

class ReceiveNetworkTask extends AsyncTask {

    final DCMessageReceiver receiver;
	private final Context context;

    ReceiveNetworkTask(DCMessageReceiver receiver, Context context) {
    	this.receiver = receiver;
        this.context=context;
    }
    
	@Override
	protected Object doInBackground(Object... params) {
	    if(DeviceUtils.isNetworkConnected(context)){

            // Seconds since the last triggered upload. With lastReceiveTime 100 and now 125 the
            // gap is 25, below 30, so nothing is uploaded.
            long secondsFromLastUpload = DeviceUtils.nowSeconds() - DCMessageReceiver.lastReceiveTime;
            if(secondsFromLastUpload >= 30) {
                try {
                    EventUploader.upload(context);
                    SdkLogger.debug("Invoke DCMessageReceiver.receive, reason: network connected，times:"+ (DeviceUtils.nowSeconds() - DCMessageReceiver.lastReceiveTime) +"s");
                    // The timestamp moves only after upload returns without throwing, so a failed
                    // upload lets the next run try again.
                    DCMessageReceiver.lastReceiveTime=DeviceUtils.nowSeconds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
	    }

		return null;
	}
	
}
