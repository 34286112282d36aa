/*
 * Checks MyFirebaseMessagingService.onMessageReceived two ways. A data-only message posts no
 * notification. A message with a notification body posts one that shows that body and opens
 * MainActivity with ACTION_MAIN.
 */
package com.dorreto.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorreto.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushMessageShowsANotificationThatOpensTheLauncherAndADataOnlyOneShowsNone() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty bundle has no gcm.notification.body key, so the message has no notification
        // part.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf(manager).size());

        Bundle message = new Bundle();
        message.putString("gcm.notification.body", "New fonts are in");
        service.onMessageReceived(new RemoteMessage(message));
        // Index 0 is the only notification, since the first message posted none.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New fonts are in", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
    }
}
