/*
 * Shows a system notification for each Firebase Cloud Messaging push that carries a notification
 * payload, and ignores data-only messages. The notification shows the payload body under the app
 * name, and tapping it opens SplashActivity. Every notification is posted under the same id.
 */
package jp.co.alvador.qr_ojisan_android.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.activity.SplashActivity

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        // A message with no notification section (data-only) leads to nothing being shown.
        if (remoteMessage!!.notification != null) {
            showNotification(remoteMessage.notification!!)
        }
    }

    /** 通知を表示する  */
    private fun showNotification(notification: RemoteMessage.Notification) {

        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this).setSmallIcon(R.drawable.small_icon)
                .setContentTitle(application.getString(R.string.app_name))
                .setContentText(notification.body).setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pending)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Because the id is always 0, a new push replaces the notification already shown rather
        // than adding a second one.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
