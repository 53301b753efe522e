/*
 * Hosts the Unity player and, in onCreate, prepares the native side before Unity takes over. It
 * stores itself in the static instance field, reports device memory to the Unity NtModule object,
 * and reads the appid and appkey manifest meta-data into static fields. It then calls
 * NtModuleSDK.instance.sdkInit and initialises YvLoginInit with the YvImSdkAppId meta-data value.
 * Later lifecycle callbacks send log lines to Unity through UnitySendMessage. onResume and onPause
 * also notify BDGameSDK, and finish closes the SDK float view.
 */
package com.melmevex;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

public class MainActivity extends UnityPlayerActivity{
	// activity instance
	public static MainActivity instance;

	/**
	 * Filled from the manifest meta-data key "appid" in onCreate, and left at 0 if the package
	 * lookup throws.
	 */
	public static int s_AppID = 0;
	public static String s_AppKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set first in onCreate, so anything later in this method, or anything called from it, can
		// already reach the activity.
		instance = MainActivity.this;

		// getTotalMemory returns 0 when /proc/meminfo cannot be read, so a failed read also falls
		// under the 500 limit checked below.
		long totalMem = NtModule.getTotalMemory();
		long availMem = NtModule.getAvailMemory();
		UnityPlayer.UnitySendMessage("NtModule", "log", "当前手机内存: "+ totalMem+ "M");
		UnityPlayer.UnitySendMessage("NtModule", "log", "当前手机可用内存: "+ availMem+ "M");
		UnityPlayer.UnitySendMessage("NtModule", "logError", "当前手机内存: "+ totalMem+ "M");

		// The check only sends _OnExitGame to the Unity NtModule object, and onCreate carries on
		// with the SDK setup either way.
		if (totalMem < 500/*M*/)
		{
			// 内存小于500M, 强制退出
			UnityPlayer.UnitySendMessage("NtModule", "_OnExitGame", "内存过小, 强制退出");
		}

		// 解析并读取前台SDK配置
		try
		{
			// Without GET_META_DATA, metaData is not filled in.
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			MainActivity.s_AppID = app.metaData.getInt("appid");
			MainActivity.s_AppKey = app.metaData.getString("appkey");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Runs after the meta-data read, so s_AppID and s_AppKey already hold their manifest
		// values by the time sdkInit is called.
		NtModuleSDK.instance.sdkInit(null);
		InitYaYa();
	}

	void InitYaYa()
	{
		try
		{
			// Goes through UnityPlayer.currentActivity rather than this. The int meta-data value
			// is turned into a string, which is "0" when the key is missing.
			ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			String sdkAPPID = String.valueOf(ai.metaData.getInt("YvImSdkAppId"));
			UnityPlayer.UnitySendMessage("NtModule", "logError", "YvImSdkAppId: "+ sdkAPPID);
			YvLoginInit.initApplicationOnCreate(this, sdkAPPID);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		UnityPlayer.UnitySendMessage("NtModule", "logError", "Restart.............");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// BDGameSDK is told about resume and pause from these two callbacks, while the other
		// callbacks only log.
		BDGameSDK.onResume(this);
		UnityPlayer.UnitySendMessage("NtModule", "logError", "Resume.............");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		BDGameSDK.onPause(this);
		UnityPlayer.UnitySendMessage("NtModule", "logError", "Pause.............");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		UnityPlayer.UnitySendMessage("NtModule", "logError", "Stop.............");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UnityPlayer.UnitySendMessage("NtModule", "logError", "ActivityResult.............");

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UnityPlayer.UnitySendMessage("NtModule", "logError", "Destroy.............");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		UnityPlayer.UnitySendMessage("NtModule", "logError", "onNewIntent.............");
	}
	@Override
	public void finish()
	{
		// The base finish runs first and the SDK float view is closed after it.
		super.finish();
		// 关闭悬浮按钮
		BDGameSDK.closeFloatView(this);
	}

}
