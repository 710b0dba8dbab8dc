/*
 * Receives Firebase Cloud Messaging data messages and acts on them only while the user is logged
 * in. onMessageReceived reads title, body, type and order_id from the data map. The types block
 * and user_deleted log the user out and reopen the splash screen. Every other type builds a
 * MainActivity intent with type, tax and delivery extras and passes it to showNotification, which
 * wraps it in a pending intent and posts it on a high-importance channel.
 */
package com.brareto.allabnahclient.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Activities.MainActivity
import com.brareto.allabnahclient.UI.Activities.SplashActivity
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {


    private val TAG = "FCM Messaging"

    internal var notificationTitle: String? = null
    internal var notificationMessage: String? = null
    internal var notificationType: String?= null
    internal var notificationData: String?= null

    internal lateinit var sharedPreferences: SharedPreferences


    internal lateinit var mSharedPrefManager: SharedPrefManager
    internal lateinit var mLanguagePrefManager: LanguagePrefManager

    /**
     * The refreshed registration token is only logged here.
     */
    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
        Log.e("NEW_TOKEN", p0);

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        sharedPreferences = getSharedPreferences("home", Context.MODE_PRIVATE)

        // Logs the payload and delivery metadata: priorities, send time and time to live.
        CommonUtil.onPrintLog(remoteMessage.data)
        CommonUtil.onPrintLog(remoteMessage.originalPriority)
        CommonUtil.onPrintLog(remoteMessage.priority)
        CommonUtil.onPrintLog(remoteMessage.sentTime)
        CommonUtil.onPrintLog(remoteMessage.ttl)


        mSharedPrefManager = SharedPrefManager(applicationContext)
        mLanguagePrefManager = LanguagePrefManager(applicationContext)
        // Title and body come from the data payload, not the notification payload, so each is null
        // when its key is absent.
        notificationTitle = remoteMessage.data["title"]
        notificationMessage = remoteMessage.data["body"]

        // loginStatus is force-unwrapped, so a null status throws; when it is false the message is
        // dropped with no notification.
        if (mSharedPrefManager.loginStatus!!) {
            if(remoteMessage.data["type"]=="notification"){
                // Only the exact string "0" takes this branch; order_id "15" or a missing order_id
                // goes to the else branch and opens MainActivity with type "noty".
                if (remoteMessage.data["order_id"]=="0") {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("type","normal")
                    intent.putExtra("tax",0)
                    intent.putExtra("delivery",0 )
                    showNotification(remoteMessage, intent)
                }else{
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("type","noty")
                    intent.putExtra("tax",0)
                    intent.putExtra("delivery",0f)
                    showNotification(remoteMessage, intent)
                }
            }else if(remoteMessage.data["type"]=="block")
            {
                // Blocked and deleted users are logged out and sent to the splash screen with no
                // notification shown. Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK.
                mSharedPrefManager.setLoginStatus(false)
                mSharedPrefManager.Logout()
                startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }else if(remoteMessage.data["type"]=="user_deleted")
            {
                mSharedPrefManager.setLoginStatus(false)
                mSharedPrefManager.Logout()
                startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }else {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("type","normal")
                intent.putExtra("tax",0)
                intent.putExtra("delivery",0)
                showNotification(remoteMessage, intent)
            }


        }




    }

    private fun showNotification(
        remoteMessage: RemoteMessage,
        intent: Intent
    ) {
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops any
        // existing task so MainActivity opens on a fresh stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 and notification id 0 are reused, so each new message replaces the
        // previous notification and, through FLAG_UPDATE_CURRENT, its pending intent's extras.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = NotificationCompat.Builder(this)
            .setContentTitle(remoteMessage.data["title"])
            .setContentText(remoteMessage.data["body"])
            .setTicker("Notification!")
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.mipmap.logo)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, so older versions post without one.
        // Once a channel exists, its lights and vibration settings can no longer be changed by
        // creating it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_CHANNEL_ID = "10001"
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME",
                NotificationManager.IMPORTANCE_HIGH
            )

            // Configure the notification channel.
            notificationChannel.enableLights(true)

            notificationChannel.lightColor = Color.DKGRAY
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(true)
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait before the first 200 ms vibration.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(0, notificationBuilder.build())


    }


}
