/*
 * Keeps the logged-in account id and login time in static fields shared by every caller in the
 * process, and copies them into an event's params.
 */
package cn.peltarex.sdk.api.ga.utils;

import android.text.TextUtils;

import cn.peltarex.sdk.api.ga.DCAccount;

import java.util.Map;

/**
 * The account logged in by DCAccount.login, for the events that carry it.
 */
public class AccountHelper {

	private static String accountId = "";
	private static long loginTime = 0;

	public static void setAccount(String id, long time) {
		accountId = id;
		loginTime = time;
	}

	public static String getAccountId() {
		return accountId;
	}

	/** In seconds. */
	public static long getLoginTime() {
		return loginTime;
	}

	/**
	 * A null or empty id counts as logged out, so setAccount("", 0) logs out.
	 */
	public static boolean isLogined() {
		return !TextUtils.isEmpty(accountId);
	}

	public static void putAccountToEvent(Map params) {
		params.put(DCAccount.DESelf_Event_Key_AccountId, accountId);
		params.put(DCAccount.DESelf_Event_Key_LoginTime, "" + loginTime);
	}
}
