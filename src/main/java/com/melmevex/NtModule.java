/*
 * Acts as a static bridge for the Unity side. Most methods forward to a single NtModuleImpl held
 * in mModule, which stays null until realApplicationStartup assigns NtModuleSDK.instance. Before
 * that, every forwarding call does nothing, and the query methods return false or an empty string.
 * Calls that may open UI are posted to the activity's UI thread with runOnUiThread, so they return
 * before the forwarded call runs. The class also schedules and cancels local notifications through
 * AlarmManager, tracking their PendingIntents in sNotifications. It provides device helpers for
 * network state, memory and device ID, and results and logs go back to the Unity NtModule object
 * through UnitySendMessage.
 */
package com.melmevex;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NtModule
{
	// 模块接口
	private static NtModuleImpl mModule = null;

	// 已添加、尚未清除的本地推送
	private static final List<PendingIntent> sNotifications = new ArrayList<PendingIntent>();

	// 检查当前平台是否支持内购功能(主要是给iOS使用)
	public static boolean iapCanMakePayments()
	{
		// Returns false until realApplicationStartup has set mModule.
		return (mModule != null ? mModule.iapCanMakePayments(): false);
	}

	// 从应用内购买平台服务器获取当前支持的所有产品信息
	public static void iapGetProductInfo(String jsonString, String callback)
	{
		if (mModule != null)
		{
			mModule.iapGetProductInfo(jsonString, callback);
		}
	}

	// 购买应用内店品
	public static boolean iapBuyProduct(final String productID, final String orderSerial, final String callback)
	{
		// The purchase is only queued on the UI thread, and the module's own boolean result is not
		// passed back.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.iapBuyProduct(productID, orderSerial, callback);
				}
			}
		});
		// True means the request was posted, not that a purchase took place.
		return true;
	}

	// 获取应用内购买的平台用户信息(如iOS中已登录的AppleID信息), 如果无可用的用户信息, 则返回NULL(空字符串)
	public static String iapGetPlatformUserInfo()
	{
		return (mModule != null ? mModule.iapGetPlatformUserInfo(): "");
	}

	// 设置订单完成(通知给应用内购买平台服务器(如iOS), 删除本地队列中订单的处理动作)
	public static void iapFinishOrder(String orderSerial)
	{
		if (mModule != null)
			mModule.iapFinishOrder(orderSerial);
	}

	// 判断网络是否可用
	public static boolean isNetworkAvailable(Context activity)
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a CONNECTED state counts. No active network (null) or a network that is still
		// connecting gives false.
		return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
	}

	// 开始注册、登陆
	public static void authLogin(final String options, final String callback)
	{
		// mModule is checked when the runnable runs on the UI thread, not at the time authLogin is
		// called.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authLogin(options, callback);
				}
			}
		});
	}

	// 以游客方式进入游戏
	public static void authLoginAnonymous(final String options, final String callback)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authLoginAnonymous(options, callback);
				}
			}
		});
	}

	// 检查是否已经登陆
	public static boolean authIsLogined()
	{
		return (mModule != null ? mModule.authIsLogined() : false);
	}

	/**
	 * Returns the module's answer for the options string, or false when no module is set yet.
	 */
	public static boolean authHandleExtraData(String options)
	{
		return (mModule != null ? mModule.authHandleExtraData(options) : false);
	}

	// 检查是否是游客登陆
	public static boolean authIsGuest()
	{
		return (mModule != null ? mModule.authIsGuest() : false);
	}

	// 获取登陆后的昵称
	public static String authGetNickname()
	{
		return (mModule != null ? mModule.authGetNickname() : "");
	}

	// 进入平台大厅中心
	public static void authEnterPlatform()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authEnterPlatform();
				}
			}
		});

	}

	// 进入平台app的官方论坛
	public static void authEnterAppBBS()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authEnterAppBBS();
				}
			}
		});
	}

	// 切换账号
	public static void authSwitchAccount(final String options, final String callback)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authSwitchAccount(options, callback);
				}
			}
		});
	}

	public static boolean isAuthSwitchAccount()
	{
		// Always false, and mModule is not consulted.
		return false;
	}

	// 上报服务器在角色创建成功时调用
	public static void authRoleCreated(final int serverID)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authRoleCreated(serverID);
				}
			}
		});
	}

	// 上报服务器在角色登录时调用
	public static void authLogined(final int serverID)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.authLogined(serverID);
				}
			}
		});
	}

	// 初始化第三方相关配置
	public static void realApplicationStartup(final String jsonOption)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call installs NtModuleSDK.instance and runs its applicationStartup.
				// Any later call runs reinitialize and sends OnNtApplicationLoaded to Unity with
				// an empty argument.
				if (mModule == null)
				{
					mModule = NtModuleSDK.instance;
					UnityPlayer.UnitySendMessage("NtModule", "log", "构造nt");
					mModule.applicationStartup(jsonOption);
				}
				else
				{
					mModule.reinitialize();
					UnityPlayer.UnitySendMessage("NtModule", "OnNtApplicationLoaded", "");
				}
			}
		});
	}

	public static void applicationStartup(final String jsonOption)
	{
		// Hands startup to the UI thread. Once there, the runOnUiThread inside
		// realApplicationStartup runs its runnable at once, because Activity.runOnUiThread
		// executes immediately when called on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				realApplicationStartup(jsonOption);
			}
		});
	}

	// 退出(显示SDK里定制的退出界面，由SDK处理界面逻辑)
	public static boolean showExit()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mModule != null)
				{
					mModule.showExit();
				}
			}
		});
		// Returns true at once, before the module's showExit has run, and that method's return
		// value is never read.
		return true;
	}

	// 添加本地推送
	public static void addLocalNotification(String content, int seconds)
	{
		Context context = UnityPlayer.currentActivity;
		// The extra "id" and the broadcast request code are both the list size before adding, so
		// calls get 0, 1, 2 in order. With two earlier adds, the next call gets 2 and its own
		// PendingIntent.
		Intent intent = new Intent(context, LocalNotificationReceiver.class).putExtra("content", content).putExtra("id", sNotifications.size());
		PendingIntent pending = PendingIntent.getBroadcast(context, sNotifications.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// seconds * 1000L is computed as a long, so large delays do not overflow an int. For
		// example, 3600 seconds fires 3,600,000 ms from now, and RTC_WAKEUP wakes the device.
		sNotifications.add(pending);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pending);
	}

	public static void clearAllLocalNotification()
	{
		Context context = UnityPlayer.currentActivity;
		// Cancels each tracked alarm, then empties the list so ids and request codes start again
		// from 0. Finally it removes every notification this app is currently showing.
		for (PendingIntent pending : sNotifications)
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
		sNotifications.clear();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
	
	// 提示没有网络，退出
	public static void noNetAndExit()
	{
		new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("提示").setMessage("您当前没有使用网络,点击确定后退出。").setIcon(
				android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i)
			{
				// Confirming the dialog ends the whole process, and the dialog offers no other
				// button.
				System.exit(0);
			}
		}).show();
	}

	/**
	 * Sends to the Unity log method, while SendUnityErrorLog below uses logError.
	 */
	public static void SendUnityLog(String info)
	{
		UnityPlayer.UnitySendMessage("NtModule", "log", info);
	}

	public static void SendUnityErrorLog(String error)
	{
		UnityPlayer.UnitySendMessage("NtModule", "logError", error);
	}

	//获取总内存 单位M
	public static long getTotalMemory()
	{
		String path = "/proc/meminfo";
		// 获取手机总内存 1kbyte=1024bite
		String firstLine = null;
		long totalRAMSize = 0;
		try
		{
			FileReader fr = new FileReader(path);
			BufferedReader bf = new BufferedReader(fr, 8192);
			// Only the first line of /proc/meminfo is used. It is split on whitespace and field 1
			// is read as a kB count.
			firstLine = bf.readLine();
			String[] arr = firstLine.split("\\s+");

			// Integer division truncates: "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000. An
			// IOException leaves the result at 0.
			totalRAMSize = Integer.parseInt(arr[1]) / 1024;
			bf.close();
		}
		catch (IOException e)
		{
		}
		return totalRAMSize;
	}

	//获取可用内存 单位M
	public static long getAvailMemory()
	{
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// availMem is in bytes, and the two divisions give whole megabytes: 1,610,612,736 bytes
		// gives 1536.
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		return  mi.availMem / 1024 / 1024;
	}

	// 获取手机IMEI号
	public static String getIMEI()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity .getSystemService(Context.TELEPHONY_SERVICE);
		String str = tm.getDeviceId();

		// When getDeviceId returns null, the value falls back to Settings.Secure.ANDROID_ID.
		// Whichever value results is logged to Unity and returned.
		if(str == null){
			str = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		UnityPlayer.UnitySendMessage("NtModule", "log", "当前手机imei"+str);

		return str;
	}
}
