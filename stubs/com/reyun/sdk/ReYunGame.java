// Stand-in for ReYun's game analytics SDK (an outside service, not rebuilt here): it keeps each
// report with its values and prints it.
package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReYunGame {

	public enum Gender { UNKNOWN }

	/** Each report as "name value, value, ...". */
	public static final List<String> reports = new ArrayList<String>();

	static void report(List<String> reports, String source, String name, Object... values) {
		StringBuilder line = new StringBuilder(name);
		for (int i = 0; i < values.length; i++) {
			line.append(i == 0 ? " " : ", ").append(values[i]);
		}
		reports.add(line.toString());
		System.out.println(source + ": " + line);
	}

	public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
		report(reports, "ReYunGame", "init", appKey, channel);
	}

	public static void setRegisterWithAccountID(String accountId, String channel, Gender gender,
			String age, String server, String roleName) {
		report(reports, "ReYunGame", "register", accountId, channel, gender, age, server, roleName);
	}

	public static void setLoginWithAccountID(String accountId, int level, String server,
			String roleName, Gender gender, String age) {
		report(reports, "ReYunGame", "login", accountId, level, server, roleName, gender, age);
	}

	public static void setEvent(String name, Map<String, String> data) {
		report(reports, "ReYunGame", "event", name, data);
	}

	public static void exitSdk() {
		report(reports, "ReYunGame", "exit");
	}
}
