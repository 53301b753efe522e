// Stand-in for the YunVa IM SDK's start (an outside voice-chat service, not rebuilt here): it
// keeps the app id that it was started with.
package com.yunva.im.sdk.lib;

import android.content.Context;

public class YvLoginInit {

	public static String appId;

	public static void initApplicationOnCreate(Context context, String appId) {
		YvLoginInit.appId = appId;
		System.out.println("YvLoginInit: started with app id " + appId);
	}
}
