/*
 * Turns each incoming Firebase message into a system notification that opens HomeActivity.
 * onMessageReceived takes title, body and URLs from the data payload when it has entries,
 * otherwise from the notification payload, and stores them in fields. sendMyNotification then
 * builds the shared PendingIntent and sound, and picks a builder by OS level. Both builders read
 * those fields instead of parameters, so they must run only after the fields are set. Both post
 * with ID 0, so each new message replaces the previous notification.
 */
package com.valtenex.tv.hd.firebaseMessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseCloudMessaging extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseCloudMessagin";

    String data;

    Notification notification;
    NotificationUtils mNotificationUtils;
    String imageURL;
    String intentURL;

    Uri soundUri;
    String title;
    String body;

    Intent intent = null;
    PendingIntent pendingIntent = null;

    private RemoteViews mRemoteViews;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages carry their fields under these keys; a missing key leaves that field
        // null.
        if (remoteMessage.getData().size() > 0) {
            intentURL = remoteMessage.getData().get("intent_url");
            imageURL = remoteMessage.getData().get("image_url");
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
        } else {
            // Without a data payload the notification body also serves as the intent URL, and no
            // image is used.
            intentURL = "" + remoteMessage.getNotification().getBody();
            imageURL = "";
            title = "" + remoteMessage.getNotification().getTitle();
            body = "" + remoteMessage.getNotification().getBody();
        }

        sendMyNotification(intentURL, imageURL, title, body);
    }

    private void sendMyNotification(String msg, String imageURL, String sTitle, String sBody) {
        data = imageURL;
        intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire once; CLEAR_TOP brings an existing
        // HomeActivity forward instead of stacking another.
        pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android 8.0 and later need a notification channel, which NotificationUtils creates in
        // its constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotificationAPI26();
        } else {
            setNotificationLessAPI26();
        }

    }


    public void setNotificationLessAPI26() {
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent).build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // ID 0 is reused by both paths, so a new notification overwrites the one already shown.
        manager.notify(0, notification);
    }

    public void setNotificationAPI26() {
        mNotificationUtils = new NotificationUtils(this);
        Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification(mRemoteViews, soundUri, pendingIntent, title, body);
        notification = nb.build();
        mNotificationUtils.getManager().notify(0, nb.build());
    }
}
