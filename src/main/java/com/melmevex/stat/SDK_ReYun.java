/*
 * Forwards game analytics reports to the ReYunGame SDK through static entry points, and sends each
 * outcome back to Unity as a text message to the NtModule object's log or logError method. Most
 * methods parse a JSON string, pull out the fields the SDK call needs, and then make the call. The
 * class keeps no state of its own: onInit hands the SDK the current Unity activity with the key
 * and channel, and onExit shuts it down. Parse failures are caught, logged to Unity and printed,
 * so a bad payload drops only that one report and nothing is thrown back to the caller.
 */
package com.melmevex.stat;

import com.reyun.sdk.ReYunGame;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_ReYun {

	public static void onInit(String appKey, String channel) {
		ReYunGame.initWithKeyAndChannelId(
				UnityPlayer.currentActivity,// 上下文参数
				appKey,// 游戏appKey
				channel);// 游戏渠道名称
		// This is sent whenever init returns without throwing, and it includes only the channel,
		// not the app key.
		UnityPlayer.UnitySendMessage("NtModule", "log", "热云数据上报(initChannelStat)成功: " + channel);
	}

	public static void onCreate(String opJson) {
		UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setAccountStat)开始: " + opJson);
		try {
			JSONObject jsonData = new JSONObject(opJson);
			// get throws JSONException when a key is absent, and toString turns any value into
			// text, so a numeric userID of 1001 is sent as "1001".
			String userID = jsonData.get("userID").toString();
			String channel = jsonData.get("platformType").toString();
			String rolename = jsonData.get("roleName").toString();
			String gameServer = jsonData.get("zoneID").toString();
			// The gender and the "-1" argument are fixed, so only the account, channel, zone and
			// role name come from the payload.
			ReYunGame.setRegisterWithAccountID(userID, channel, ReYunGame.Gender.UNKNOWN, "-1", gameServer, rolename);

			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setAccountStat)成功: " + opJson);
		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setAccountStat), 数据转换失败: " + opJson);
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setAccountStat), json异常: " + opJson);
			e.printStackTrace();
		}
	}

	public static void onLogin(String opJson) {
		try {
			JSONObject jsonData = new JSONObject(opJson);
			String userID = jsonData.get("userID").toString();
			String rolename = jsonData.get("roleName").toString();
			// Parsing the text form means 12 or "12" gives 12, but 12.5 becomes "12.5" and throws
			// NumberFormatException, which is caught below and logged with its message.
			int rolelevel = Integer.parseInt(jsonData.get("roleLevel").toString());
			String gameServer = jsonData.get("zoneID").toString();
			ReYunGame.setLoginWithAccountID(userID, rolelevel, gameServer, rolename, ReYunGame.Gender.UNKNOWN, "-1");

			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setLoginStat)成功: " + opJson);

		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析类容: " + opJson);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析异常: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json类容: " + opJson);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void onExit() {
		ReYunGame.exitSdk();
	}

	public static void setEvent(String opName, String data) {
		try {
			JSONObject jsonData = new JSONObject(data);
			Iterator<String> iterator = jsonData.keys();
			Map<String, String> m_data = new HashMap<String, String>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Every value is flattened to a string to fit the map type: the number 3 becomes
				// "3", and a nested object becomes its JSON text.
				String value = jsonData.get(key).toString();
				m_data.put(key, value);
			}
			ReYunGame.setEvent(opName, m_data);
			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setEvent)成功: " + data);
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setEvent)失败, json类容: " + data);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setEvent)失败, json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
