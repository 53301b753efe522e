// Stand-in for the Baidu game SDK (a sign-in and billing service, not rebuilt here). It answers
// as the service would, without a server: init checks the setting, login makes a uid and token,
// pay answers unpaid unless a test sets it, and the rest is recorded so that a run can be read.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

public class BDGameSDK {

	/** What the game told the SDK, in order. */
	public static final List<String> calls = new ArrayList<String>();

	/** Results that the next logins answer before they succeed (-20 cancel, -21 failure). */
	public static final Deque<Integer> loginAnswers = new ArrayDeque<Integer>();

	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	public static PayOrderInfo lastOrder;

	private static int payAnswer = -31;
	private static int logins;
	private static String loginUid;
	private static String loginToken;

	/** Only a test's own call makes pay succeed; otherwise every order stays unpaid. */
	public static void setPayResult(int resultCode) {
		payAnswer = resultCode;
	}

	private static void record(String call) {
		calls.add(call);
		System.out.println("BDGameSDK: " + call);
	}

	public static void initApplication(Application application) {
		record("initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		boolean valid = setting.appId != 0 && setting.appKey != null && !setting.appKey.isEmpty();
		record("init " + setting.appId + " " + setting.domain + " " + setting.orientation);
		response.onResponse(valid ? 0 : -10, valid ? "init ok" : "app id or key missing", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		record("getAnnouncementInfo");
	}

	/**
	 * Unlike the real SDK, which shows its sign-in screen, this stub answers at once: queued codes
	 * first, then success with a uid of 100000 plus the number of successes and a random UUID
	 * token.
	 */
	public static void login(IResponse<Void> response) {
		Integer answer = loginAnswers.poll();
		if (answer != null) {
			record("login " + answer);
			response.onResponse(answer, answer == -20 ? "login cancelled" : "login failed", null);
			return;
		}
		logins++;
		loginUid = String.valueOf(100000 + logins);
		loginToken = UUID.randomUUID().toString();
		record("login 0 uid " + loginUid);
		response.onResponse(0, "login ok", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginToken;
	}

	public static void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		record("closeFloatView");
	}

	/** Answers later, on the main thread, as the pay screen would. */
	public static void pay(final PayOrderInfo order, String notifyUrl, final IResponse<PayOrderInfo> response) {
		lastOrder = order;
		final int answer = payAnswer;
		record("pay " + order + " -> " + answer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(answer, answer == 0 ? "paid" : "unpaid", order);
			}
		});
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		record("gameExit");
		listener.onGameExit();
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		record("setSuspendWindowChangeAccountListener");
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		record("setSessionInvalidListener");
		sessionInvalidListener = listener;
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}
}
