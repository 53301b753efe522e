/*
 * Builds a notification from the intent's content and id extras, titles it with the app's label,
 * and posts it through NotificationManager.
 */
package com.melmevex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the local notification that NtModule.addLocalNotification set an alarm for.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later need a channel; creating one with an existing id does not make a
		// second.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("local", "本地推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "local");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra("content"))
				.setAutoCancel(true);
		// A missing id extra gives 0, and a notification with the same id replaces the one shown
		// before.
		nm.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
