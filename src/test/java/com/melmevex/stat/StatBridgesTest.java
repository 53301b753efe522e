/*
 * Robolectric tests for the three analytics bridges, SDK_ReYun, SDK_ReYunTrack and
 * SDK_TalkingDataAd, which take JSON strings and pass their fields on to the recording stubs
 * ReYunGame, ReYunTrack and TalkingDataAppCpa. Each test compares a stub's whole report list in
 * order, and UnityPlayer.messages shows the bridges' logs and errors.
 */
package com.melmevex.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.ReYunTrack;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatBridgesTest {

	/**
	 * Role fields the bridges read; roleLevel and zoneID are strings that hold numbers, and the
	 * failure test varies them.
	 */
	private static final String ROLE = "{\"userID\":\"u1\",\"platformType\":\"baidu\",\"roleName\":\"Ann\",\"zoneID\":\"7\",\"roleLevel\":\"12\",\"roleID\":\"r9\"}";
	/**
	 * price is a JSON number; tests replace ":30" to try a fractional 6.5 or prepend a userID.
	 */
	private static final String PAY = "{\"orderSerial\":\"o-1\",\"paymentType\":\"baidu\",\"currency\":\"CNY\",\"price\":30,\"productName\":\"Gems\"}";

	@Before
	public void unity() {
		// Each test gets a freshly set-up Activity as UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void reset() {
		UnityPlayer.messages.clear();
		ReYunGame.reports.clear();
		ReYunTrack.reports.clear();
		TalkingDataAppCpa.reports.clear();
	}

	@Test
	public void reYunReportsEachCall() {
		SDK_ReYun.onInit("key", "baidu");
		SDK_ReYun.onCreate(ROLE);
		SDK_ReYun.onLogin(ROLE);
		SDK_ReYun.setEvent("open_shop", "{\"count\":3}");
		SDK_ReYun.onExit();
		// UNKNOWN and -1 appear in the register and login reports although ROLE has no such
		// fields.
		assertEquals(Arrays.asList("init key, baidu", "register u1, baidu, UNKNOWN, -1, 7, Ann",
				"login u1, 12, 7, Ann, UNKNOWN, -1", "event open_shop, {count=3}", "exit"), ReYunGame.reports);
		// setEvent passes its JSON on as a map (count=3) and also logs success to Unity with the
		// raw string.
		assertEquals("NtModule.log: 数据上报(setEvent)成功: {\"count\":3}", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}

	@Test
	public void reYunTrackReportsEachCall() {
		SDK_ReYunTrack.onInit("key", "baidu");
		SDK_ReYunTrack.onCreate(ROLE);
		SDK_ReYunTrack.onLogin(ROLE);
		SDK_ReYunTrack.onPayStart(PAY.replace(":30", ":6.5"));
		SDK_ReYunTrack.onPaySuccess(PAY.replace(":30", ":6.5"));
		SDK_ReYunTrack.onExit();
		assertEquals(Arrays.asList("init key, baidu", "register u1", "login u1", "paymentStart o-1, baidu, CNY, 6.5",
				"payment o-1, baidu, CNY, 6.5", "exit"), ReYunTrack.reports);
	}

	@Test
	public void talkingDataReportsEachCall() {
		SDK_TalkingDataAd.onInit("key", "baidu");
		SDK_TalkingDataAd.onRegister(ROLE);
		SDK_TalkingDataAd.onLogin(ROLE);
		SDK_TalkingDataAd.onCreateRole(ROLE);
		// TalkingData's pay report needs a userID, which PAY lacks, so one is inserted at the
		// start of the object.
		SDK_TalkingDataAd.onPaySuccess(PAY.replace("{", "{\"userID\":\"u1\","));
		assertEquals(Arrays.asList("init key, baidu", "register u1", "login u1", "createRole r9",
				"pay u1, o-1, 30, CNY, Gems"), TalkingDataAppCpa.reports);
	}

	@Test
	public void aMissingKeyLogsAnErrorAndReportsNothing() {
		String noUser = "{\"platformType\":\"baidu\",\"roleName\":\"Ann\",\"zoneID\":\"7\",\"roleLevel\":\"12\"}";
		SDK_ReYun.onCreate(noUser);
		SDK_ReYun.onLogin(noUser);
		// A fractional roleLevel such as "12.5" is rejected, as are missing keys and text that is
		// not JSON.
		SDK_ReYun.onLogin(ROLE.replace("\"12\"", "\"12.5\""));
		SDK_ReYun.setEvent("open_shop", "not json");
		SDK_ReYunTrack.onCreate(noUser);
		SDK_ReYunTrack.onPayStart(PAY.replace("currency", "coin"));
		SDK_ReYunTrack.onPaySuccess(PAY.replace("price", "cost"));
		SDK_TalkingDataAd.onRegister(noUser);
		SDK_TalkingDataAd.onCreateRole(noUser);
		SDK_TalkingDataAd.onPaySuccess(PAY.replace("productName", "name"));
		assertTrue(ReYunGame.reports.isEmpty() && ReYunTrack.reports.isEmpty() && TalkingDataAppCpa.reports.isEmpty());
		long errors = UnityPlayer.messages.stream().filter(m -> m.startsWith("NtModule.logError: ")).count();
		// Ten failing calls give 17 error lines, so some calls log more than one; any change to
		// the bridges' error logging shifts this count.
		assertEquals(17, errors);
	}
}
