// Stand-in for ReYun's Track SDK (an outside service, not rebuilt here): it keeps each report
// with its values and prints it.
package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReYunTrack {

	/** Each report as "name value, value, ...". */
	public static final List<String> reports = new ArrayList<String>();

	public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
		ReYunGame.report(reports, "ReYunTrack", "init", appKey, channel);
	}

	public static void setRegisterWithAccountID(String accountId) {
		ReYunGame.report(reports, "ReYunTrack", "register", accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		ReYunGame.report(reports, "ReYunTrack", "login", accountId);
	}

	public static void setPaymentStart(String transactionId, String paymentType, String currencyType,
			float amount) {
		ReYunGame.report(reports, "ReYunTrack", "paymentStart", transactionId, paymentType, currencyType, amount);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType,
			float amount) {
		ReYunGame.report(reports, "ReYunTrack", "payment", transactionId, paymentType, currencyType, amount);
	}

	public static void exitSdk() {
		ReYunGame.report(reports, "ReYunTrack", "exit");
	}
}
