/*
 * Runs the BDGameSDK application setup as soon as the app process starts.
 */
package com.melmevex;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化百度SDK
		BDGameSDK.initApplication(this);
	}
}
