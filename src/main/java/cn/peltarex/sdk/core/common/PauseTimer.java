/*
 * Posts one upload to the main looper DELAY (30 seconds) after start; each call to start schedules
 * its own upload, and none is cancelled.
 */
package cn.peltarex.sdk.core.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Uploads the stored events once the app has been in the background for a while.
 */
public class PauseTimer {

	static final long DELAY = 30 * 1000;

	private final Context context;

	private PauseTimer(Context context) {
		this.context = context;
	}

	public static PauseTimer create(Context context) {
		return new PauseTimer(context);
	}

	public void start() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				EventUploader.uploadNow(context);
			}
		}, DELAY);
	}
}
