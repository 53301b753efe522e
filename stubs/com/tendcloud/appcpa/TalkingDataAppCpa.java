// Stand-in for TalkingData's ad-tracking SDK (an outside service, not rebuilt here): it keeps each
// report with its values and prints it.
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {

	/** Each report as "name value, value, ...". */
	public static final List<String> reports = new ArrayList<String>();

	private static void report(String name, Object... values) {
		StringBuilder line = new StringBuilder(name);
		for (int i = 0; i < values.length; i++) {
			line.append(i == 0 ? " " : ", ").append(values[i]);
		}
		reports.add(line.toString());
		System.out.println("TalkingDataAppCpa: " + line);
	}

	public static void init(Context context, String appKey, String channel) {
		report("init", appKey, channel);
	}

	public static void onRegister(String accountId) {
		report("register", accountId);
	}

	public static void onLogin(String accountId) {
		report("login", accountId);
	}

	public static void onCreateRole(String roleId) {
		report("createRole", roleId);
	}

	public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
		report("pay", accountId, orderId, amount, currency, payType);
	}
}
