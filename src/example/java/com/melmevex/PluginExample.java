/*
 * Starts the app's launcher activity as its manifest names it. It then calls NtModule and the stat
 * classes in the order a game's scripts would: startup, login, a purchase, the stat SDKs' init and
 * events, and the exit dialog. Queued main-looper work is run after each step that posts any, so
 * the callbacks print before the next call.
 */
package com.melmevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.melmevex.stat.SDK_ReYun;
import com.melmevex.stat.SDK_ReYunTrack;
import com.melmevex.stat.SDK_TalkingDataAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does Unity's part, and no more: launches the app from its manifest and calls NtModule as Unity's
 * scripts would. Every line "Unity <- ..." is what Unity hears back.
 * Run: mvn -q test -Dtest=PluginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melmevex");
		// The launcher class is taken from the resolved intent, so the example follows whatever
		// activity the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();

		NtModule.applicationStartup("{}");
		idle();
		NtModule.authLogin("", "OnLogin");
		NtModule.iapBuyProduct("{\"waresId\":3,\"price\":600,\"productName\":\"Gems\"}", "order-1", "OnBuy");
		idle();

		SDK_ReYun.onInit("reyun-key", "baidu");
		SDK_ReYun.onCreate("{\"userID\":\"u1\",\"platformType\":\"baidu\",\"roleName\":\"Ann\",\"zoneID\":\"7\"}");
		SDK_ReYun.setEvent("open_shop", "{\"shop\":\"gems\"}");
		SDK_ReYunTrack.onInit("track-key", "baidu");
		SDK_ReYunTrack.onPayStart("{\"orderSerial\":\"order-1\",\"paymentType\":\"baidu\",\"currency\":\"CNY\",\"price\":6}");
		SDK_TalkingDataAd.onInit("td-key", "baidu");
		SDK_TalkingDataAd.onRegister("{\"userID\":\"u1\"}");

		NtModule.showExit();
		idle();
	}

	/**
	 * Runs every task queued on the paused main looper, which does not run them by itself.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
