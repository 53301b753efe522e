/*
 * Fetches the online configuration on a background AsyncTask thread and reports the outcome to an
 * optional listener. The task posts a request with the app key and the stored etag. On HTTP 200 it
 * decodes and parses the body, saves it through DCOnlineConfig and replaces
 * DCOnlineConfig.cachedConfig. On any other status it reloads the saved configuration, and on any
 * exception it reports failure with whatever is already cached.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.os.AsyncTask;

import cn.peltarex.proto.OnlineConfigMessage;
import cn.peltarex.proto.OnlineConfigRequest;
import cn.peltarex.codec.ByteReader;
import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.core.util.DeviceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Runs all its work in doInBackground and does not override the UI-thread callbacks, so the
 * listener is called on the worker thread.
 */
class OnlineConfigUpdateTask extends AsyncTask<Void,Integer,Void> {

	private final String appKey;
	private final Context context;
	/**
	 * The listener may be null; every call to it is guarded.
	 */
	private final DCOnlineConfigUpdateListener listener;

	OnlineConfigUpdateTask(String appKey , Context ctx, DCOnlineConfigUpdateListener listener){
		this.appKey = appKey;
		this.context = ctx;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		StatReporter.report("DCOnlinleConfig_update");
		try{
			OnlineConfigRequest request = new OnlineConfigRequest();
			request.appKey = appKey;
			request.type = 2;
			// Sends the etag that DCOnlineConfig previously stored for this app key.
			request.etag = DCOnlineConfig.loadEtag(context,appKey);
			HttpResponse response = EventUploader.post("http://cf.analytics.example/config/update", request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 is parsed; every other status takes the reload path below.
			if(statusCode==200){
				byte[] data =  EntityUtils.toByteArray(response.getEntity());
                // The body is decoded before parsing, because ByteReader expects the decoded
                // bytes.
                data = DeviceUtils.decode(data);

				OnlineConfigMessage configMsg = new OnlineConfigMessage();
				ByteReader reader = new ByteReader(data);
				configMsg.readFrom(reader);
				// The configuration is saved before the cache is replaced, so the stored copy and
				// the in-memory copy end up matching.
				DCOnlineConfig.saveConfig(SdkCore.getContext(),appKey,configMsg);
				DCOnlineConfig.cachedConfig = configMsg.config;
				if(listener!=null){
					listener.onUpdateReceived(true,DCOnlineConfig.cachedConfig);
				}
			}else{
				// A non-200 status still reports success (true), with the configuration reloaded
				// from storage.
				DCOnlineConfig.loadConfig(SdkCore.getContext(),appKey);
				if(listener!=null){
					listener.onUpdateReceived(true,DCOnlineConfig.cachedConfig);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
			if(listener!=null){
				listener.onUpdateReceived(false,DCOnlineConfig.cachedConfig);
			}
		}
		return null;
	}

}
