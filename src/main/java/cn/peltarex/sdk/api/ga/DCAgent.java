/*
 * Public entry points for SDK setup and lifecycle. Loading the class starts SdkBootstrap, and
 * initWithAppIdAndChannelId sets up SdkCore. pause and resume pass activity lifecycle on to
 * SdkCore, SessionTracker and a PauseTimer. The remaining calls read the UID, set the version or
 * upload interval, or force an upload. Calls that are not cut short by a check end with a
 * StatReporter.report of their own name.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.text.TextUtils;

import cn.peltarex.sdk.SdkBootstrap;
import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.VersionManager;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.common.PauseTimer;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.common.SessionTracker;
import cn.peltarex.sdk.core.common.UidProvider;
import cn.peltarex.sdk.core.stat.StatReporter;

public class DCAgent {
	
	static {
		new SdkBootstrap().start(); //启动SDK
	}

	public static String getUID() {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCAgent.getUID() fail , Splus SDK need init first! ");
		}

		// Returns an empty string when the SDK is not initialized.
		String uid = "";
		if (SdkCore.initialized) {
			uid = UidProvider.getUid();
			StatReporter.report("DCAgent_getUid");
		}
		return uid;
	}

	public static void initWithAppIdAndChannelId(Context context, String appId, String channelId, boolean hasRoleSystem) {
        try {
            // The stat reporter is registered before init. An exception from init is logged rather
            // than thrown, and the call is still reported.
            SdkCore.register(StatReporter.create());
            SdkCore.init(context, appId, channelId, hasRoleSystem);
        } catch (Exception e) {
           SdkLogger.warn("Splus SDK init error , reason:" + e.getMessage(), e);
        }
        StatReporter.report("DCAgent_initWithAppIdAndChannelId");
	}

	public static void pause(Context context) {
		if(SdkCore.initialized){
            SdkCore.pause();
            SessionTracker.pause();
            // A new timer is created from the given context and started on every pause.
            PauseTimer.create(context).start();
        }
		StatReporter.report("DCAgent_onPause");
	} 
	
	public static void resume(Context context) {
		// Any Throwable from resuming is swallowed, so resume never throws to the caller.
		try {
			if(SdkCore.initialized){
                SdkCore.resume();
                SessionTracker.resume();
            }
			StatReporter.report("DCAgent_onResume");
		} catch (Throwable throwable) {
		}

    }

	/** 设置应用版本名称 */
	public static void setVersion(Context context, String version) {
		if (!TextUtils.isEmpty(version)) {
			VersionManager.setVersion(context, version);
		}
		StatReporter.report("DCAgent_setVersion");
	}

	public static void setUploadInterval(int seconds) {
		// Takes effect only before init; afterwards the call is rejected.
		if (SdkCore.initialized) {
            SdkLogger.warn("Invoke DCAgent.setUploadInterval() must before Splus SDK init");
            return;
        }

        if (seconds < 30 || seconds > 12 * 60 * 60) {
            SdkLogger.warn("Warring: Upload Interval must be greater than 30 seconds and less than 12 hours ");
            return;
        }

		// Stored in milliseconds. The accepted range is 30 to 43200 seconds, so 60 becomes 60000.
		SdkCore.uploadInterval = seconds * 1000;
		StatReporter.report("DCAgent_setUploadInterval");
	}

	public static void uploadNow() {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCAgent.uploadNow() Ignored,  Splus SDK need init first");
            return;
        }

		SdkLogger.warn("Invoke DCAgent.uploadNow success,  at："+ System.currentTimeMillis());
		EventUploader.uploadNow(SdkCore.getContext());
		StatReporter.report("DCAgent_uploadNow");
	}
}
