/*
 * Exercises two entry points that the system calls without the user: a push message handed to the
 * notification service, and an install-referrer broadcast. The push test checks that only a
 * message carrying a notification body posts a notification, titled with the app name and opening
 * the splash screen. The referrer test sends two broadcasts and checks that the stats preferences
 * keep the first value.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.co.alvador.qr_ojisan_android.activity.SplashActivity;
import jp.co.alvador.qr_ojisan_android.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndReferrerTest {
    private static void push(Intent message) {
        // The message arrives as the service's start intent, delivered with no flags and start id
        // 1, as a system start would be.
        Robolectric.buildService(NotificationService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushWithNotificationShowsItAndDataOnlyShowsNothing() {
        Context context = Host.context();
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // An extra named data carries no notification body, so the manager must stay empty.
        push(new Intent().putExtra("data", "x"));
        assertEquals(0, manager.size());

        // The body goes under the key gcm.notification.body, which is how a push notification
        // payload travels in the intent extras.
        push(new Intent().putExtra("gcm.notification.body", "Hello"));
        Notification shown = manager.getNotification(0);
        assertEquals(context.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent that the content PendingIntent was built from.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void installReferrerReachesStatsOnlyOnce() {
        Context context = Host.context();
        // The broadcast is only queued; idling the looper delivers it to the receiver before the
        // preferences are read.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        Host.idle(100);
        String stored = context.getSharedPreferences("appape_stats", Context.MODE_PRIVATE)
                .getString("connection_referrer", null);
        assertEquals("utm_source=test", stored);

        // A later broadcast with a different referrer must leave the first stored value in place.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=other"));
        Host.idle(100);
        stored = context.getSharedPreferences("appape_stats", Context.MODE_PRIVATE)
                .getString("connection_referrer", null);
        assertEquals("utm_source=test", stored);
    }
}
