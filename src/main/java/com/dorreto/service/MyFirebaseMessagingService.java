/*
 * Turns each incoming Firebase message into a system notification titled with the app name and
 * showing the message's notification body. Tapping it opens MainActivity as a launcher start. The
 * other callbacks only defer to the superclass.
 */
package com.dorreto.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.text.overlay.R;
import com.dorreto.activity.MainActivity;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	Context context = this;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		super.onMessageReceived(remoteMessage);
		// A data-only message has no notification part, so getNotification() returns null; the
		// resulting exception is caught and the message is dropped without a notification.
		try {
			showNotification(context,getString(R.string.app_name), remoteMessage.getNotification().getBody());
		} catch (Exception e) {
		}
	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	@Override
	public void onMessageSent(String s) {
		super.onMessageSent(s);
	}

	@Override
	public void onSendError(String s, Exception e) {
		super.onSendError(s, e);
	}
	
	protected void showNotification(final Context context, final String sbj, final String message) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(getApplicationContext());
		@SuppressWarnings("deprecation")
		long when = System.currentTimeMillis();
		Intent contentIntent = new Intent(this, MainActivity.class);
		
		contentIntent.setAction(Intent.ACTION_MAIN);
		contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Both the request code and the notification id come from a clock-seeded random, so each
		// notification normally gets its own slot and PendingIntent instead of replacing the last
		// one; two seeded in the same millisecond repeat the same values.
		Random rand = new Random(System.currentTimeMillis());
		int pendingRequestCode = rand.nextInt();
		int notificationId = rand.nextInt();
		PendingIntent pendingContent = PendingIntent.getActivity(context, pendingRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder
				.setContentIntent(pendingContent)
				.setSmallIcon(R.drawable.ic_laucher)
				.setTicker(sbj)
				.setContentTitle(sbj)
				.setContentText(message)
				.setWhen(when)
				.setAutoCancel(true);
		Notification notification = mBuilder.getNotification();
		// DEFAULT_ALL adds the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		mNotificationManager.notify(notificationId, notification);
	}
}
