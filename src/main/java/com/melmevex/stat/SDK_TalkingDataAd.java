/*
 * Forwards install-attribution events to TalkingDataAppCpa, including registration, login, role
 * creation and payment, and sends each outcome back to Unity as a text message to the NtModule
 * object's log or logError method. The JSON key names sit in static fields that every method
 * reads, so all the methods parse payloads with one shared set of keys. Each method parses its
 * argument, calls one SDK method, and catches JSON errors. Success is logged for every event
 * except role creation. The class keeps no other state.
 */
package com.melmevex.stat;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_TalkingDataAd {
	
	/**
	 * These hold the JSON key names, not the values. Because every method reads them, changing one
	 * string changes the key that all those methods look up.
	 */
	private static String mUserID = "userID";
	private static String mRoleUUID = "roleID";
	private static String mOrderId = "orderSerial";
	private static String mAmount = "price";
	private static String mCurrency = "currency";
	private static String mPayType = "productName";

	public static void onInit(String appkey, String channel) {
		// This passes the application context rather than the activity itself, which the ReYun
		// wrappers use instead.
		TalkingDataAppCpa.init(UnityPlayer.currentActivity.getApplicationContext(), appkey , channel);
		UnityPlayer.UnitySendMessage("NtModule", "log", "TalkingData(initChannelStat)成功: " + channel);
	}

	public static void onRegister(String opData) {
		try {
			JSONObject jsonData = new JSONObject(opData);
			// Only userID is read, and a payload without it throws JSONException, so the
			// registration is not sent.
			String userID = jsonData.getString(mUserID);
			TalkingDataAppCpa.onRegister(userID);

			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setLoginStat)成功: " + opData);

		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析异常: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
    public static void onLogin(String opData) {
		
		try {
			JSONObject jsonData = new JSONObject(opData);
			// This reads the same key as onRegister, so one payload shape serves both calls.
			String userID = jsonData.getString(mUserID);
			TalkingDataAppCpa.onLogin(userID);

			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setLoginStat)成功: " + opData);

		} catch (NumberFormatException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), 解析异常: " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setLoginStat), json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void onCreateRole(String userData) {
		try {
			JSONObject jo = new JSONObject(userData);
			// This reads roleID, not userID. A bad payload sends only the exception message to
			// logError, with no payload and no stack trace, and a successful call logs nothing.
			String roleUUID = jo.getString(mRoleUUID);
			TalkingDataAppCpa.onCreateRole(roleUUID);
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "jsonError: " + e.getMessage());
		}
	}
	
    /**
     * Requires orderSerial, price, currency and productName, and reads userID as the account if
     * present. price must convert to an int, for example 30 or "30". A missing required key throws
     * JSONException, and nothing is reported.
     */
    public static void onPaySuccess(String opData) {
		try {
			JSONObject jsonData = new JSONObject(opData);
			String orderId = jsonData.getString(mOrderId);
			// price is read as an int here, while the ReYunTrack payment calls read it as a float.
			int amount = jsonData.getInt(mAmount);
			String currency = jsonData.getString(mCurrency);
			String payType = jsonData.getString(mPayType);
			// optString does not throw when userID is absent, so the payment is still reported
			// without an account.
			TalkingDataAppCpa.onPay(jsonData.optString(mUserID), orderId, amount, currency, payType);
			UnityPlayer.UnitySendMessage("NtModule", "log", "数据上报(setEvent)成功: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "log", "mUserID:"+mUserID+"orderId:"+orderId+"mAmount:"+mAmount+"mCurrency:"+mCurrency+"mPayType:" +mPayType);
		} catch (JSONException e) {
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setEvent)失败, json类容: " + opData);
			UnityPlayer.UnitySendMessage("NtModule", "logError", "数据上报(setEvent)失败, json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
}
