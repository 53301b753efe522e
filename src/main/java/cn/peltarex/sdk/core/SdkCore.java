/*
 * Holds the SDK's static state and the first stage of the event pipeline. EventSender hands each
 * finished event text to addEvent, flush moves the collected texts into EventUploader's store, and
 * a Runnable on the main looper calls EventUploader.uploadNow every uploadInterval. init must run
 * first, because it sets the context and handler that flush, pause and resume use. Event params
 * are merged for each event from the registered objects.
 */
package cn.peltarex.sdk.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.peltarex.sdk.api.DCMessageReceiver;
import cn.peltarex.sdk.core.common.EventParams;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.common.SdkLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's state: the app's context and settings, the params that ride on every event, and the
 * events sent since the last flush, which keeps them on the device until an upload of them succeeds.
 */
public class SdkCore {

	public static boolean initialized = false;

	/** Milliseconds between two uploads; DCAgent.setUploadInterval sets it before init. */
	public static long uploadInterval = 90 * 1000;

	private static Context context;
	private static Handler handler;
	private static final Map<Class<?>, EventParams> eventParams = new LinkedHashMap<Class<?>, EventParams>();
	private static final List<String> unsaved = new ArrayList<String>();

	/**
	 * Reschedules itself after each run, so one post from resume gives an upload every
	 * uploadInterval; with 60000 ms, uploads start at 60 s, 120 s and so on.
	 */
	private static final Runnable timedUpload = new Runnable() {
		@Override
		public void run() {
			EventUploader.uploadNow(context);
			handler.postDelayed(this, uploadInterval);
		}
	};

	public static void init(Context ctx, String appId, String channelId, boolean hasRoleSystem) {
		if (initialized) {
			SdkLogger.warn("Splus SDK is initialized already");
			return;
		}
		// The check comes before any field is set, so a rejected call leaves initialized false.
		if (ctx == null || TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("context or appId is null");
		}
		context = ctx.getApplicationContext();
		VersionManager.save(context, appId, channelId, hasRoleSystem);
		context.registerReceiver(new DCMessageReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		handler = new Handler(Looper.getMainLooper());
		initialized = true;
		resume();
	}

	public static Context getContext() {
		return context;
	}

	/** Params of one kind replace those of the same kind registered before. */
	public static void register(EventParams params) {
		synchronized (eventParams) {
			eventParams.put(params.getClass(), params);
		}
	}

	public static void addEventParams(EventParams params) {
		register(params);
	}

	/**
	 * A kind registered later wins on a shared key, since putAll follows registration order;
	 * replacing a kind keeps its original place in that order.
	 */
	public static Map<String, Object> getEventParams() {
		Map<String, Object> values = new HashMap<String, Object>();
		synchronized (eventParams) {
			for (EventParams params : eventParams.values()) {
				values.putAll(params.getParams());
			}
		}
		return values;
	}

	public static void addEvent(String event) {
		synchronized (unsaved) {
			unsaved.add(event);
		}
	}

	/** Keeps the events sent since the last flush on the device. */
	public static void flush() {
		List<String> events;
		// Copies and clears under the lock, then writes outside it, so addEvent is not held up by
		// file output.
		synchronized (unsaved) {
			events = new ArrayList<String>(unsaved);
			unsaved.clear();
		}
		if (events.isEmpty()) {
			return;
		}
		try {
			EventUploader.store(context, events);
		} catch (IOException e) {
			SdkLogger.warn("Splus SDK could not keep " + events.size() + " events", e);
		}
	}

	public static void pause() {
		handler.removeCallbacks(timedUpload);
		flush();
	}

	public static void resume() {
		// Removing the callback first keeps a single timer chain even when resume is called twice.
		handler.removeCallbacks(timedUpload);
		handler.postDelayed(timedUpload, uploadInterval);
	}
}
