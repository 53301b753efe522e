/*
 * Forwards account, login and payment reports to the ReYunTrack SDK, and sends each outcome back
 * to Unity as a text message to the NtModule object's log or logError method. Each report method
 * parses its JSON argument and reads only the keys its SDK call takes. A missing key throws
 * JSONException, which is caught and logged, and then no report is made. The two payment methods
 * read the same four keys the same way, so one payload can be passed to both the start and the
 * success calls. The class holds no state, and onExit shuts the SDK down.
 */
package com.melmevex.stat;

import com.reyun.sdk.ReYunTrack;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_ReYunTrack {

	public static void onInit(String appKey, String channel) {
		ReYunTrack.initWithKeyAndChannelId(
				UnityPlayer.currentActivity,// 上下文参数
				appKey,// 游戏appKey
				channel);// 游戏渠道名称
		// Unlike the ReYunGame wrapper, this logs the app key and the channel joined by "-".
		UnityPlayer.UnitySendMessage("NtModule", "log", "热云Track数据上报(initChannelStat)成功: " + appKey+"-"+channel);
	}

	public static void onCreate(String opJson) {
		UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setAccountStat)开始: " + opJson);
		try {
			JSONObject jsonData = new JSONObject(opJson);
			String userID = jsonData.get("userID").toString();
			// Only userID is read; any other keys in the payload are ignored, but a payload
			// without userID reports nothing.
			ReYunTrack.setRegisterWithAccountID(userID);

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
			// As with registration, userID is the only field sent at login; role, level and zone
			// are not passed to this SDK.
			ReYunTrack.setLoginSuccessBusiness(userID);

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
	
	
	public static void onPayStart(String opData) {
		try {
			JSONObject jsonData = new JSONObject(opData);
			// orderSerial, paymentType, currency and price must all be present, because each
			// getter throws before the SDK call, so no partial payment start is ever reported.
			String transactionid = jsonData.getString("orderSerial");
			String paymentType = jsonData.getString("paymentType");
			String currencyType = jsonData.getString("currency");
			// getDouble accepts a number or a numeric string and keeps any fraction, so a price of
			// 6.9 is sent as 6.9f and 30 as 30.0f.
			float currencyamount = (float) jsonData.getDouble("price");
			ReYunTrack.setPaymentStart(transactionid, paymentType, currencyType,
					currencyamount);
			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(OnPayStart)成功: " + opData);
		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(OnPayStart), 解析类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(OnPayStart), 解析异常: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(OnPayStart), json类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(OnPayStart), json异常: " + e.getMessage());
			e.printStackTrace();
		}
		
	}

	public static void onPaySuccess(String opData) {
		try {
			JSONObject jsonData = new JSONObject(opData);
			String transactionid = jsonData.getString("orderSerial");
			String paymentType = jsonData.getString("paymentType");
			String currencyType = jsonData.getString("currency");
			// The parsing matches onPayStart, so a start and a success built from the same payload
			// carry the same transaction id, type, currency and amount.
			float currencyamount = (float) jsonData.getDouble("price");
			ReYunTrack.setPayment(transactionid, paymentType, currencyType, currencyamount);
			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(onPaySuccess)成功: " + opData);
		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(onPaySuccess), 解析类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(onPaySuccess), 解析异常: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(onPaySuccess), json类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(onPaySuccess), json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void onExit() {
		// This shuts the SDK down; no other method here checks whether that has happened.
		ReYunTrack.exitSdk();
	}
}
