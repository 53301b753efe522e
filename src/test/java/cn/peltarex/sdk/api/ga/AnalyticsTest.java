/*
 * Runs the analytics API under Robolectric against a collector that records each event it receives
 * and serves the online config held in config. Each test starts from reset static SDK state and
 * makes its calls. It then either uploads on its own thread (uploaded) or waits for an upload the
 * SDK started itself (awaited), and checks the values the collector recorded. stop uploads what is
 * left and shuts the collector down.
 */
package cn.peltarex.sdk.api.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.peltarex.collector.CollectorServer;
import cn.peltarex.sdk.api.DCMessageReceiver;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;
import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.util.DeviceUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * What the collector serves as online parameters; a test changes it to see the update.
	 */
	private final Map<String, String> config = new HashMap<String, String>();
	private CollectorServer collector;
	private Context context;

	@Before
	public void start() throws IOException {
		// These static fields are set back so each test starts as if the SDK had never run.
		SdkCore.initialized = false;
		SdkCore.uploadInterval = 90 * 1000;
		AccountHelper.setAccount("", 0);
		RoleHelper.isUsing = false;
		// SdkCore keeps one params object per class, so this replaces any RoleEventParams
		// registered before.
		SdkCore.register(new RoleEventParams(null));
		DCMessageReceiver.lastReceiveTime = 0;
		// AsyncTask work runs on the calling thread, so the network receiver's task finishes while
		// the broadcast is handled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		config.put("shop_open", "1");
		collector = new CollectorServer(config);
		collector.useAsProxy();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		try {
			// Empties the event store through the collector while it is still running.
			EventUploader.upload(context);
		} catch (IOException e) {
			// the collector was stopped by the test
		}
		collector.stop();
	}

	private void login() {
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		DCAccount.login("acc-1", "baidu", "female", 20);
	}

	/** The values of the last event of that name that reached the collector, or null. */
	private JSONObject received(String name) throws Exception {
		JSONObject found = null;
		// Iterates a copy, since the collector may add events while the test reads.
		for (JSONObject event : new ArrayList<JSONObject>(collector.events)) {
			if (name.equals(event.getString("name"))) {
				found = event.getJSONObject("values");
			}
		}
		return found;
	}

	/** Waits for an upload that the SDK started by itself. */
	private JSONObject awaited(String name) throws Exception {
		// Checks up to 100 times, 50 ms apart, about 5 seconds in all.
		for (int i = 0; i < 100 && received(name) == null; i++) {
			Thread.sleep(50);
		}
		return received(name);
	}

	private JSONObject uploaded(String name) throws Exception {
		// Uploads on this thread, so the events are at the collector when it returns.
		EventUploader.upload(context);
		return received(name);
	}

	@Test
	public void agentInitsAndUploadsEventsWithTheAppsSettings() throws Exception {
		// Before init no uid is given; after it, the same uid comes back each time.
		assertEquals("", DCAgent.getUID());
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		DCAgent.setVersion(context, "2.0");
		String uid = DCAgent.getUID();
		assertFalse(uid.isEmpty());
		assertEquals(uid, DCAgent.getUID());
		// The resume and pause pair yields an _DESelf_Online event, and the upload it is part of
		// finishes in the background, hence awaited.
		DCAgent.resume(context);
		DCEvent.onEvent("start");
		DCAgent.pause(context);
		DCAgent.uploadNow();
		assertNotNull(awaited("_DESelf_Online"));
		// The first recorded event is start, since the events reach the collector in the order
		// they were sent.
		JSONObject start = collector.events.get(0);
		assertEquals("start", start.getString("name"));
		assertEquals("app-1|baidu|2.0|" + uid, start.getString("appId") + "|" + start.getString("channel") + "|"
				+ start.getString("version") + "|" + start.getString("uid"));
	}

	@Test
	public void uploadIntervalIsSetOnlyBeforeInitAndWithinItsBounds() throws Exception {
		// 29 and 43201 seconds are both ignored, so the default 90 s stays; 60 is taken, and 120
		// after init changes nothing.
		DCAgent.setUploadInterval(29);
		DCAgent.setUploadInterval(12 * 60 * 60 + 1);
		assertEquals(90 * 1000, SdkCore.uploadInterval);
		DCAgent.setUploadInterval(60);
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		DCAgent.setUploadInterval(120);
		assertEquals(60 * 1000, SdkCore.uploadInterval);
		DCEvent.onEvent("timed");
		// The timer was posted at init with 60 s; after 59 s of looper time it has not run, and
		// the sleep leaves time for any upload to arrive before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		Thread.sleep(300);
		assertNull(received("timed"));
		// The 60th second runs the timed upload, which sends the kept event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(awaited("timed"));
	}

	@Test
	public void nothingIsSentBeforeInitOrLogin() throws Exception {
		// Before init, login and events are dropped, and an empty app id leaves the SDK
		// uninitialized.
		DCAccount.login("acc-1", "baidu", "female", 20);
		DCEvent.onEvent("early");
		assertFalse(AccountHelper.isLogined());
		DCAgent.initWithAppIdAndChannelId(context, "", "baidu", true);
		assertFalse(SdkCore.initialized);
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		// Without a logged-in account these calls send nothing, and a login without an account id
		// is ignored too, so the collector ends up empty.
		DCCoin.buy(6, "CNY", "gem", 60, null);
		DCItem.use("potion", "heal", 1, "fight", null);
		DCLevels.complete("L1", null, 10, true, true, null);
		DCAccount.login(DCAccount.newBuilder().build());
		DCAccount.login(new DCAccount());
		EventUploader.upload(context);
		assertTrue(collector.events.isEmpty());
	}

	@Test
	public void loginSendsTheAccountAtOnceWithItsFirstLoginFlag() throws Exception {
		login();
		// The SDK uploads a login by itself and marks the account's first login with isFirst 1.
		JSONObject first = awaited("_DESelf_Account_Login");
		assertEquals("acc-1|baidu|female|20|1", first.getString("_DES_AccountId") + "|" + first.getString("type") + "|"
				+ first.getString("gender") + "|" + first.getString("age") + "|" + first.getString("isFirst"));
		// The same account again gives isFirst 0, and type and age, which the builder did not set,
		// are left out.
		DCAccount.login(DCAccount.newBuilder().setAccountId("acc-1").build());
		JSONObject again = uploaded("_DESelf_Account_Login");
		assertEquals("0", again.getString("isFirst"));
		assertFalse(again.has("type") || again.has("age"));
		// A new account id counts as a first login, and later events carry that id.
		DCAccount.login("acc-2", null, null, -1);
		assertEquals("1", uploaded("_DESelf_Account_Login").getString("isFirst"));
		DCEvent.onEvent("after");
		assertEquals("acc-2", uploaded("after").getString("_DES_AccountId"));
	}

	@Test
	public void customEventsFromJavaAndJs() throws Exception {
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("shop", "gems");
		DCEvent.onEvent("open_shop", attributes);
		DCEvent.onEventCount("kills", 3);
		DCEvent.onEventDuration("battle", 4500L);
		DCEventJsInterface js = new DCEventJsInterface(context);
		js.onEventWithMap("js_map", "{\"a\":1,\"b\":true}");
		// Text that is not JSON drops the event.
		js.onEventWithMap("js_bad", "not json");
		// 2147483648 is one past Integer.MAX_VALUE; the count arrives as -2147483648, the value it
		// wraps to as an int.
		js.onEventCount("js_count", 2147483648L);
		assertEquals("gems", uploaded("open_shop").getString("shop"));
		assertEquals("3", received("kills").getString("count"));
		assertEquals("4500", received("battle").getString("duration"));
		assertEquals("1|true", received("js_map").getString("a") + "|" + received("js_map").getString("b"));
		assertNull(received("js_bad"));
		assertEquals("-2147483648", received("js_count").getString("count"));
	}

	@Test
	public void coinBuyGetAndUse() throws Exception {
		login();
		DCCoin.buy(6, "CNY", "gem", 60, "L1");
		// An empty currency type drops this purchase, so only one _DESelf_Coin_Buy is recorded.
		DCCoin.buy(6, "", "gem", 60, "L1");
		DCCoin.get("quest", "gold", 100, null);
		DCCoin.use("shop", "gold", 40, "L2");
		// The SDK uploads a purchase on its own, and its amount of 6 comes back as 6.0.
		JSONObject buy = awaited("_DESelf_Coin_Buy");
		assertEquals("6.0|CNY|gem|60|L1|acc-1", buy.getString("currencyAmount") + "|" + buy.getString("currencyType") + "|"
				+ buy.getString("coinType") + "|" + buy.getString("num") + "|" + buy.getString("levelId") + "|" + buy.getString("_DES_AccountId"));
		assertEquals("quest|100", uploaded("_DESelf_Coin_Get").getString("reason") + "|" + received("_DESelf_Coin_Get").getString("num"));
		assertEquals("shop|gold|40|L2", received("_DESelf_Coin_Use").getString("reason") + "|" + received("_DESelf_Coin_Use").getString("coinType")
				+ "|" + received("_DESelf_Coin_Use").getString("num") + "|" + received("_DESelf_Coin_Use").getString("levelId"));
		assertEquals(1, collector.events.stream().filter(e -> e.optString("name").equals("_DESelf_Coin_Buy")).count());
	}

	@Test
	public void itemGetAndUseRejectBadCounts() throws Exception {
		login();
		// Of the gets, only the first is sent: a coin number of 0 is allowed, while an item count
		// of 0, a coin number of -1 or an empty coin type drops the call.
		DCItem.get("sword", "weapon", 1, 0, "gem", "shop", "L1");
		DCItem.get("shield", "weapon", 0, 10, "gem", "shop", "L1");
		DCItem.get("shield", "weapon", 1, -1, "gem", "shop", "L1");
		DCItem.get("shield", "weapon", 1, 10, "", "shop", "L1");
		DCItem.use("potion", null, 2, null, null);
		// A use count of 0 is dropped, so the three recorded events are the login, one get and one
		// use.
		DCItem.use("elixir", null, 0, null, null);
		JSONObject get = uploaded("_DESelf_Item_Get");
		assertEquals("sword|1|0|gem|weapon|shop", get.getString("itemId") + "|" + get.getString("itemCnt") + "|" + get.getString("coinNum")
				+ "|" + get.getString("coinType") + "|" + get.getString("itemType") + "|" + get.getString("reason"));
		assertEquals("potion|2", received("_DESelf_Item_Use").getString("itemId") + "|" + received("_DESelf_Item_Use").getString("itemCnt"));
		assertEquals(3, collector.events.size());
	}

	@Test
	public void levelsTasksAndNewbieSteps() throws Exception {
		login();
		// L1 fails with reason boss; the L2 success drops its fail reason, and its -1 time and
		// null type are left out of the event.
		DCLevels.complete("L1", "main", 120, false, true, "boss");
		DCLevels.complete("L2", null, -1, true, false, "ignored");
		// Only the loop-mode task is sent, since mode 2 drops T2; the success of T1 drops its fail
		// reason.
		DCTask.complete("T1", DCTask.TaskMode_Loop, "daily", 30, true, false, "ignored");
		DCTask.complete("T2", 2, "daily", 30, true, false, null);
		DCNewbieTask.setStep("tutorial-3");
		DCNewbieTask.complete();
		JSONObject level = uploaded("_DESelf_Levels_End");
		assertEquals("L2|1|0", level.getString("levelId") + "|" + level.getString("result") + "|" + level.getString("isFirst"));
		assertFalse(level.has("spendTime") || level.has("failReason") || level.has("levelType"));
		// Index 1 is L1, since the login event comes first.
		JSONObject failed = collector.events.get(1).getJSONObject("values");
		assertEquals("L1|boss|120", failed.getString("levelId") + "|" + failed.getString("failReason") + "|" + failed.getString("spendTime"));
		JSONObject task = received("_DESelf_Task_End");
		assertEquals("T1|1|daily|1", task.getString("taskId") + "|" + task.getString("taskMode") + "|" + task.getString("taskType") + "|" + task.getString("result"));
		assertFalse(task.has("failReason"));
		assertEquals(1, collector.events.stream().filter(e -> e.optString("name").equals("_DESelf_Task_End")).count());
		assertEquals("tutorial-3", received("_DESelf_NewbieTask_Step").getString("stepId"));
		assertEquals("acc-1", received("_DESelf_NewbieTask_Complete").getString("_DES_AccountId"));
	}

	@Test
	public void enabledRoleRidesOnLaterEventsAndLevelsUp() throws Exception {
		login();
		DCRole role = DCRole.newBuilder().setRoleId("r1").setGameServer("s1").setRoleName("Ann").setLevel(3).build();
		DCRole.createRole("acc-1", role);
		// Enabling with only a role id and then with the full role leaves the full role enabled
		// for the events that follow.
		DCRole.enable(DCRole.newBuilder().setRoleId("r1").build());
		DCRole.enable(role);
		DCEvent.onEvent("chat");
		// A level-up from 3 to 3 is not sent; 3 to 4 is, and it raises the kept role's level, so
		// the coin use carries level 4.
		DCRole.levelUp("r1", 3, 3, 10);
		DCRole.levelUp("r1", 3, 4, 600);
		DCCoin.use("shop", "gold", 40, null);
		JSONObject created = uploaded("_DESelf_Role_Create");
		assertEquals("acc-1|r1|s1|Ann|3", created.getString("_DES_AccountId") + "|" + created.getString("_DES_RoleId") + "|"
				+ created.getString("_DES_Gamesvr") + "|" + created.getString("roleName") + "|" + created.getString("_DES_RoleLevel"));
		assertEquals("r1|s1|Ann", received("chat").getString("_DES_RoleId") + "|" + received("chat").getString("_DES_Gamesvr") + "|" + received("chat").getString("roleName"));
		JSONObject levelUp = received("_DESelf_Role_LevelUp");
		assertEquals("3|4|600", levelUp.getString("startLevel") + "|" + levelUp.getString("endLevel") + "|" + levelUp.getString("upgradeTime"));
		assertEquals(1, collector.events.stream().filter(e -> e.optString("name").equals("_DESelf_Role_LevelUp")).count());
		assertEquals("r1|4", received("_DESelf_Coin_Use").getString("_DES_RoleId") + "|" + received("_DESelf_Coin_Use").getString("_DES_RoleLevel"));

		// After disable, neither custom nor coin events carry the role.
		DCRole.disable();
		DCEvent.onEvent("after_disable");
		DCCoin.use("shop", "gold", 1, null);
		assertFalse(uploaded("after_disable").has("_DES_RoleId"));
		assertFalse(received("_DESelf_Coin_Use").has("_DES_RoleId"));
	}

	@Test
	public void rolesNeedARoleSystem() throws Exception {
		// Without a role system the builder gives null and the role calls do nothing.
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", false);
		DCAccount.login("acc-1", null, null, -1);
		DCRole role = DCRole.newBuilder().setRoleId("r1").setGameServer("s1").build();
		DCRole.createRole("acc-1", role);
		DCRole.enable(role);
		DCEvent.onEvent("chat");
		assertNull(DCRole.newBuilder().setRoleId("r2").build());
		assertNull(uploaded("_DESelf_Role_Create"));
		assertFalse(received("chat").has("_DES_RoleId"));
	}

	@Test
	public void paymentSuccessIsKeptAndUploaded() throws Exception {
		login();
		// An amount of 0 drops the first payment, so the two recorded events are the login and
		// o-2.
		DCVirtualCurrency.paymentSuccess("o-1", "gems_60", 0, "CNY", "baidu", null);
		DCVirtualCurrency.paymentSuccess("o-2", "gems_60", 6, "CNY", "baidu", "L1");
		JSONObject payment = awaited("_DESelf_Payment");
		assertEquals("o-2|gems_60|6.0|CNY|baidu|L1", payment.getString("orderId") + "|" + payment.getString("iapId") + "|"
				+ payment.getString("currencyAmount") + "|" + payment.getString("currencyType") + "|" + payment.getString("payType") + "|" + payment.getString("levelId"));
		assertEquals(2, collector.events.size());
	}

	@Test
	public void onlineConfigIsUpdatedAndCached() throws Exception {
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		final List<Map> heard = new ArrayList<Map>();
		DCOnlineConfigUpdateListener listener = (success, map) -> heard.add(map);
		// In this setup the listener is called before update returns, so heard holds the result at
		// once.
		DCOnlineConfig.update(context, "app-1", listener);
		assertEquals(config, heard.get(0));
		// Clearing the in-memory copy makes getCachedConfig read the kept one back.
		DCOnlineConfig.cachedConfig = new HashMap();
		assertEquals(config, new DCOnlineConfig().getCachedConfig(context, "app-1"));

		// The next update picks up a parameter changed on the collector, even after the in-memory
		// copy has been cleared.
		config.put("shop_open", "0");
		DCOnlineConfig.update(context, "app-1", listener);
		assertEquals("0", heard.get(1).get("shop_open"));
		DCOnlineConfig.cachedConfig = new HashMap();
		DCOnlineConfig.update(context, "app-1", listener);
		assertEquals("0", heard.get(2).get("shop_open"));

		// Overwrites the kept config under its per-app key, and getCachedConfig still answers 0.
		context.getSharedPreferences("DCAgent", Context.MODE_PRIVATE).edit().putString("app-1_DC_USER_CONFIGPARAMS", "AAAA").apply();
		assertEquals("0", new DCOnlineConfig().getCachedConfig(context, "app-1").get("shop_open"));
		// An empty app id or a null context gets no callback, so heard stays at three.
		DCOnlineConfig.update(context, "", listener);
		DCOnlineConfig.update(null, "app-1", listener);
		assertEquals(3, heard.size());
	}

	@Test
	public void storedEventsGoOutWhenTheNetworkComesBack() throws Exception {
		DCAgent.initWithAppIdAndChannelId(context, "app-1", "baidu", true);
		// With the collector stopped the upload throws, and the event stays kept.
		collector.stop();
		DCEvent.onEvent("offline");
		try {
			EventUploader.upload(context);
			fail("upload to a stopped collector");
		} catch (IOException expected) {
		}
		collector = new CollectorServer(config);
		collector.useAsProxy();
		// With the last successful receive 10 s ago the broadcast sends nothing; with it 30 s ago
		// the broadcast uploads and sets lastReceiveTime to now.
		DCMessageReceiver.lastReceiveTime = DeviceUtils.nowSeconds() - 10;
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Delivers the broadcast, which is handled on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(received("offline"));

		DCMessageReceiver.lastReceiveTime = DeviceUtils.nowSeconds() - 30;
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(received("offline"));
		assertTrue(DeviceUtils.nowSeconds() - DCMessageReceiver.lastReceiveTime < 5);
	}
}
