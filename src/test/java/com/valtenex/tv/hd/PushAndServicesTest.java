/*
 * Tests the push messaging service and the Cast setup without the shared test support class. The
 * helper receive starts the messaging service, delivers one message, and returns the single
 * notification that was posted. The two push tests cover a message with only data fields and a
 * message built from notification fields. The last test loads the Cast options provider named in
 * the manifest and checks its receiver id.
 */
package com.valtenex.tv.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.valtenex.tv.hd.activities.HomeActivity;
import com.valtenex.tv.hd.firebaseMessaging.MyFirebaseCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndServicesTest {

    /**
     * Fails unless exactly one notification was posted, so each test must begin with no
     * notifications.
     */
    private static Notification receive(RemoteMessage message) {
        Robolectric.setupService(MyFirebaseCloudMessaging.class).onMessageReceived(message);
        List<Notification> posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void dataPushPostsNotificationOpeningHome() {
        // For a message with only data fields, the title and body fields become the notification's
        // title and text.
        Notification n = receive(new RemoteMessage.Builder("x@gcm").addData("title", "Derby live").addData("body", "Tap to watch").build());
        assertEquals("Derby live", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to watch", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent saved in the PendingIntent targets HomeActivity, so tapping the
        // notification opens home.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void notificationPushUsesItsTitleAndBody() {
        // Builds the message from raw bundle keys, as a message with a notification part arrives,
        // so that its title and body are taken from there.
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.notification.title", "Final tonight");
        b.putString("gcm.notification.body", "Starts 20:00");
        Notification n = receive(new RemoteMessage(b));
        assertEquals("Final tonight", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts 20:00", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void manifestCastProviderGivesReceiverId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider class is named in the application's meta-data and is created through its
        // no-argument constructor.
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String name = meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        assertEquals("CAST_RECEIVER_APP_ID", provider.getCastOptions(app).getReceiverApplicationId());
    }
}
