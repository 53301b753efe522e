/*
 * Drives the analytics API once from start to finish under Robolectric. It starts a collector that
 * serves two online parameters, initializes the SDK, logs in, enables a role, sends a custom event
 * and coin, item and level events, and asks for an upload. It then polls until the level event
 * reaches the collector, requests the online config, waits for its callback and prints what
 * arrived. The collector is stopped last, after both the upload and the config request.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;

import cn.peltarex.collector.CollectorServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's use of the analytics SDK against the collector stand-in: init, login, a role, a few
 * events, an upload, and the online config. Prints what the collector received.
 * Run: mvn -q test -Dtest=AnalyticsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

	@Test
	public void run() throws Exception {
		// These pairs are what the collector hands back as the online config printed below.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_open", "1");
		params.put("banner", "winter");
		CollectorServer collector = new CollectorServer(params);
		collector.useAsProxy();
		Context context = RuntimeEnvironment.getApplication();

		DCAgent.initWithAppIdAndChannelId(context, "demo-app", "baidu", true);
		DCAgent.setVersion(context, "1.2.0");
		DCAccount.login("acc-1", "baidu", "female", 20);
		DCRole.enable(DCRole.newBuilder().setRoleId("r1").setGameServer("s1").setRoleName("Ann").setLevel(3).build());
		DCEvent.onEvent("open_shop");
		DCCoin.buy(6, "CNY", "gem", 60, "L1");
		DCItem.use("potion", "heal", 1, "fight", "L1");
		DCLevels.complete("L1", "main", 120, true, true, null);
		// The upload does not finish before this call returns, so the loop below polls for its
		// result.
		DCAgent.uploadNow();

		// Polls every 100 ms, at most 100 times (about 10 seconds), and goes on even if the event
		// never arrives.
		for (int i = 0; i < 100 && !received(collector, "_DESelf_Levels_End"); i++) {
			Thread.sleep(100);
		}
		System.out.println("collector received " + collector.events.size() + " events");

		final CountDownLatch updated = new CountDownLatch(1);
		DCOnlineConfig.update(context, "demo-app", new DCOnlineConfigUpdateListener() {
			@Override
			public void onUpdateReceived(boolean success, Map config) {
				System.out.println("online config: " + config);
				updated.countDown();
			}
		});
		// Waits at most 10 seconds and ignores the result, so a late callback only leaves its line
		// unprinted.
		updated.await(10, TimeUnit.SECONDS);
		System.out.println("cached online config: " + new DCOnlineConfig().getCachedConfig(context, "demo-app"));
		collector.stop();
	}

	private static boolean received(CollectorServer collector, String name) {
		synchronized (collector.events) {
			for (JSONObject event : collector.events) {
				if (name.equals(event.optString("name"))) {
					return true;
				}
			}
		}
		return false;
	}
}
