/*
 * Robolectric tests that drive the plugin through MainActivity and the static NtModule entry
 * points, then check what reaches two recording stubs: UnityPlayer.messages, where each entry
 * reads "NtModule.<method>: <payload>", and BDGameSDK.calls with its listeners and last order.
 * Most tests launch the activity and then call startup, because module calls are expected to do
 * nothing until applicationStartup has run. Both stubs keep static state, so reset clears it after
 * every test. The stub's login counter is not cleared, so tokens are compared against getLoginUid
 * rather than fixed values.
 */
package com.melmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@After
	public void reset() throws Exception {
		// mModule is a private static field, so it is reached by reflection and set to null; the
		// next test then starts with no module installed, as moduleCallsDoNothingBeforeStartup
		// requires.
		Field module = NtModule.class.getDeclaredField("mModule");
		module.setAccessible(true);
		module.set(null, null);
		UnityPlayer.messages.clear();
		BDGameSDK.calls.clear();
		BDGameSDK.loginAnswers.clear();
		BDGameSDK.changeAccountListener = null;
		BDGameSDK.sessionInvalidListener = null;
		// -31 is the stub's unpaid default, and restoring it keeps a setPayResult from one test
		// out of the next.
		BDGameSDK.setPayResult(-31);
	}

	private static ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void startup() {
		NtModule.applicationStartup("{}");
		// Idling the main looper runs whatever startup posted there before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the payload of the latest Unity message for the method, or null if none was sent;
	 * each later match overwrites the earlier one.
	 */
	private static String last(String method) {
		String found = null;
		for (String message : UnityPlayer.messages) {
			if (message.startsWith("NtModule." + method + ": ")) {
				// The offset skips "NtModule." (9 characters), the method name and ": " (2
				// characters); for "log" that is 3 + 11 = 14, the length of "NtModule.log: ".
				found = message.substring(method.length() + 11);
			}
		}
		return found;
	}

	@Test
	public void launchStartsTheSdksFromTheManifest() {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
		// get(0) requires initApplication to be the very first recorded SDK call.
		assertEquals("initApplication", BDGameSDK.calls.get(0));
		assertEquals(10086, MainActivity.s_AppID);
		assertEquals("k7bd2game", MainActivity.s_AppKey);
		assertTrue(UnityPlayer.messages.contains("NtModule.log: 当前手机内存: " + NtModule.getTotalMemory() + "M"));
		assertTrue(UnityPlayer.messages.contains("NtModule.logError: -------<初始化成功 sdk>"));
		assertTrue(BDGameSDK.calls.contains("getAnnouncementInfo"));
		assertTrue(BDGameSDK.changeAccountListener != null && BDGameSDK.sessionInvalidListener != null);
		assertEquals("1000456", YvLoginInit.appId);
	}

	@Test
	public void failedInitSetsNoListeners() {
		launch();
		// The listeners set during launch are cleared so that only this second init could set them
		// again, and a null app key makes the stub's init answer -10.
		BDGameSDK.changeAccountListener = null;
		BDGameSDK.sessionInvalidListener = null;
		MainActivity.s_AppKey = null;
		NtModuleSDK.instance.sdkInit(null);
		assertNull(BDGameSDK.changeAccountListener);
		assertNull(BDGameSDK.sessionInvalidListener);
		assertTrue(UnityPlayer.messages.contains("NtModule.logError: -------初始化失败"));
	}

	@Test
	public void lifecycleCallbacksReachUnityAndTheSdk() {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		activity.startActivityForResult(new Intent("pick"), 1);
		// The result goes back through the Robolectric shadow for the intent just started with
		// request code 1.
		shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
		controller.newIntent(new Intent()).pause().stop().restart().resume();
		// finish comes before the second pause, so the activity is already finishing while it
		// pauses, stops and is destroyed.
		activity.finish();
		controller.pause().stop().destroy();
		for (String line : new String[] {"ActivityResult", "onNewIntent", "Pause", "Stop", "Restart", "Resume", "Destroy"}) {
			assertTrue(line, UnityPlayer.messages.contains("NtModule.logError: " + line + "............."));
		}
		assertTrue(BDGameSDK.calls.contains("onResume") && BDGameSDK.calls.contains("onPause"));
		assertTrue(BDGameSDK.calls.contains("closeFloatView"));
	}

	@Test
	public void applicationStartupInstallsTheModuleThenReinitializes() {
		launch();
		// Payments report false until applicationStartup has run.
		assertFalse(NtModule.iapCanMakePayments());
		startup();
		assertTrue(NtModule.iapCanMakePayments());
		assertEquals("启动监听", last("log"));
		// The first startup sends no OnNtApplicationLoaded message at all (null, not empty), while
		// the second sends one with an empty payload.
		assertNull(last("OnNtApplicationLoaded"));
		startup();
		assertEquals("", last("OnNtApplicationLoaded"));
	}

	@Test
	public void loginRetriesAfterCancelAndFailureThenAnswersTheToken() throws Exception {
		launch();
		startup();
		// The stub answers these queued codes first, so authLogin is expected to retry through a
		// cancel (-20) and a failure (-21) before the third login succeeds; that gives the three
		// "login" calls counted below.
		BDGameSDK.loginAnswers.add(-20);
		BDGameSDK.loginAnswers.add(-21);
		NtModule.authLogin("", "OnLogin");
		assertEquals(3, BDGameSDK.calls.stream().filter(call -> call.startsWith("login")).count());
		JSONObject answer = new JSONObject(last("OnLogin"));
		// The token is the uid and the access token joined by a colon, for example "100001:" plus
		// the stub's random UUID when this is the run's first successful login.
		assertEquals(BDGameSDK.getLoginUid() + ":" + BDGameSDK.getLoginAccessToken(), answer.getString("token"));
		assertEquals(0, answer.getInt("result"));

		NtModule.authLoginAnonymous("", "OnGuest");
		assertEquals(BDGameSDK.getLoginUid() + ":" + BDGameSDK.getLoginAccessToken(), new JSONObject(last("OnGuest")).getString("token"));
	}

	@Test
	public void switchedAccountsAndInvalidSessionsLogInAgain() throws Exception {
		launch();
		startup();
		NtModule.authSwitchAccount("", "OnSwitch");
		String first = last("OnSwitch");
		// A direct stub login changes the uid and token before the change-account listener fires,
		// so the switched answer must carry the new pair.
		BDGameSDK.login((code, desc, extra) -> { });
		BDGameSDK.changeAccountListener.onResponse(0, "switched", null);
		String switched = last("OnSwitch");
		assertEquals(BDGameSDK.getLoginUid() + ":" + BDGameSDK.getLoginAccessToken(), new JSONObject(switched).getString("token"));
		assertFalse(switched.equals(first));
		// An invalid session must also lead to a fresh login, and the answer changes again because
		// each stub login makes a new random token.
		BDGameSDK.sessionInvalidListener.onResponse(0, "session invalid", null);
		assertFalse(last("OnSwitch").equals(switched));
	}

	@Test
	public void purchaseAnswersAtOnceThenWithThePayResult() throws Exception {
		launch();
		startup();
		NtModule.authLogin("", "OnLogin");
		assertTrue(NtModule.iapBuyProduct("{\"waresId\":3,\"price\":600,\"productName\":\"Gems\"}", "order-1", "OnBuy"));
		// The call answers "{}" at once; the real result comes later because the stub posts its
		// pay answer to the main looper.
		assertEquals("{}", last("OnBuy"));
		assertTrue(BDGameSDK.lastOrder.toString().startsWith("order order-1 'Gems' 600 cents, ratio 1, cp uid " + BDGameSDK.getLoginUid()));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the stub's default -31 comes back in the Result field.
		assertEquals(-31, new JSONObject(last("OnBuy")).getInt("Result"));

		BDGameSDK.setPayResult(0);
		NtModule.iapBuyProduct("{\"waresId\":3,\"price\":600,\"productName\":\"Gems\"}", "order-2", "OnBuy");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new JSONObject(last("OnBuy")).getInt("Result"));
	}

	@Test
	public void purchaseWithoutPriceGoesOutAtZeroAndOtherPayResultsStaySilent() {
		launch();
		startup();
		BDGameSDK.setPayResult(-30);
		// With no price in the JSON, the test expects a "jsonError: " log and an order still sent
		// with an empty name and 0 cents. Since -30 is neither 0 nor -31, no second OnBuy message
		// arrives, so the last one stays "{}".
		NtModule.iapBuyProduct("{\"waresId\":3,\"productName\":\"Gems\"}", "order-3", "OnBuy");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BDGameSDK.lastOrder.toString().startsWith("order order-3 '' 0 cents"));
		assertEquals("{}", last("OnBuy"));
		assertTrue(last("logError").startsWith("jsonError: "));
	}

	@Test
	public void showExitFinishesTheActivity() {
		MainActivity activity = launch().get();
		startup();
		// The stub's gameExit calls the exit listener at once, so the finishing activity and the
		// closed float view are visible right after the call.
		assertTrue(NtModule.showExit());
		assertTrue(BDGameSDK.calls.contains("gameExit"));
		assertTrue(activity.isFinishing());
		assertTrue(BDGameSDK.calls.contains("closeFloatView"));
	}

	@Test
	public void moduleCallsDoNothingBeforeStartup() {
		launch();
		// These calls run before startup, so none of them may reach the SDK, and the queries
		// return empty or false.
		NtModule.authLogin("", "OnLogin");
		NtModule.showExit();
		NtModule.iapBuyProduct("{}", "order-4", "OnBuy");
		assertEquals("", NtModule.iapGetPlatformUserInfo());
		assertFalse(NtModule.authIsLogined() || NtModule.authIsGuest() || NtModule.isAuthSwitchAccount());
		assertFalse(BDGameSDK.calls.contains("gameExit") || BDGameSDK.calls.stream().anyMatch(call -> call.startsWith("login") || call.startsWith("pay")));
		startup();
		assertTrue(NtModule.iapCanMakePayments());
		assertEquals("", NtModule.authGetNickname());
	}

	@Test
	public void deviceQueries() {
		Activity activity = launch().get();
		assertTrue(NtModule.isNetworkAvailable(activity));
		assertTrue(NtModuleSDK.instance.isNetworkConnected(activity));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric reports a connected network by default; a null active network stands for
		// being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NtModule.isNetworkAvailable(activity));
		assertFalse(NtModuleSDK.instance.isNetworkConnected(activity));
		assertFalse(NtModuleSDK.instance.isNetworkConnected(null));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 300L * 1024 * 1024;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// 300 MiB of available memory is set in bytes and expected back as 300, the bytes divided
		// by 1024 twice.
		assertEquals(300, NtModule.getAvailMemory());
		assertTrue(NtModule.getTotalMemory() > 0);
		String imei = NtModule.getIMEI();
		// getIMEI is expected to log the value it returns.
		assertEquals("当前手机imei" + imei, last("log"));

		NtModule.SendUnityLog("hello");
		NtModule.SendUnityErrorLog("oops");
		assertEquals("hello", last("log"));
		assertEquals("oops", last("logError"));
		NtModule.noNetAndExit();
		// noNetAndExit is expected to show a dialog rather than exit at once.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void localNotificationsShowAfterTheirDelayAndClear() throws Exception {
		Activity activity = launch().get();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		long before = System.currentTimeMillis();
		NtModule.addLocalNotification("Energy is full", 60);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// A delay of 60 seconds becomes 60000 ms added to the current time; the two bounds bracket
		// the moment of the call, since its exact clock value is not known.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		// Firing the alarm's PendingIntent by hand and idling the looper runs whatever the alarm
		// triggers, and a notification with the given text must then exist.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));

		NtModule.addLocalNotification("Chest ready", 120);
		// Both the pending alarm and the shown notification must be gone after the clear.
		NtModule.clearAllLocalNotification();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
