/*
 * Handles Firebase Cloud Messaging callbacks. A new token is saved in preferences, a device id is
 * created once if none is stored, and the device is registered with ssoRepository when an email is
 * known. Each incoming message first ensures a notification channel exists, then builds a
 * notification whose tap opens MainActivity with a deep-link URI and extras taken from the message
 * data. The NotificationID counter gives every posted notification its own id, so earlier ones are
 * not replaced.
 */
package com.valvitra.calendar.shared.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valvitra.calendar.R
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.ui.compose.MainActivity
import com.valvitra.calendar.utils.DeviceUuidFactory
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.androidDeviceName
import com.valvitra.calendar.utils.extensions.capitalizeWordCase
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(FirebaseMessagingService::class)
class TEFirebaseMessagingService : Hilt_TEFirebaseMessagingService() {

    @Inject
    lateinit var prefManager: PreferenceManager

    @Inject
    lateinit var ssoRepository: SSORepository

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The token is saved before the background work starts, so it is stored even if the device
        // registration below does not run.
        prefManager.fcmToken = token

        try {
            NanoTask.launch {
                // A new id is generated only while the stored one is blank and gets a "TE-"
                // prefix, so later tokens reuse the same id.
                prefManager.deviceId = prefManager.deviceId.ifBlank {
                    val deviceId = DeviceUuidFactory(applicationContext).deviceUuid.toString()
                    "TE-$deviceId"
                }

                if(!prefManager.email.isNullOrBlank()) {
                    val deviceId = prefManager.deviceId
                    val deviceName = androidDeviceName()
                    val email = prefManager.email

                    ssoRepository.addDevice(
                        deviceId = deviceId,
                        deviceName = deviceName,
                        deviceToken = token,
                        email = email.ifBlank { "unclaimed" })
                }

            }
        }  catch (e: Exception) {
            e.printStackTrace()
        }

    }

    object NotificationID {
        /**
         * Starts at 0, so the first id handed out is 1; incrementAndGet keeps ids distinct across
         * threads within one process, and the count starts over when the process restarts.
         */
        private val c = AtomicInteger(0)
        val id: Int
            get() = c.incrementAndGet()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("title: ${remoteMessage.notification?.title}")
        Timber.d("body: ${remoteMessage.notification?.body}")
        Timber.d("channelId: ${remoteMessage.notification?.channelId}")
        Timber.d("sound: ${remoteMessage.notification?.sound}")
        Timber.d("data: ${remoteMessage.data}")

        NotificationMaker().apply {
            this.createNotificationChannel(
                channelId = remoteMessage.notification?.channelId,
                sound = remoteMessage.notification?.sound
            )
        }.let { notificationMaker ->
            val builder = NotificationCompat.Builder(this@TEFirebaseMessagingService, remoteMessage.notification?.channelId ?: "trading-economics")
                .setSmallIcon(R.mipmap.ic_notification_icon)
                .setContentTitle(remoteMessage.notification?.title ?: "MarketCalendar")
                .setContentText(remoteMessage.notification?.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.notification?.body))
                .setAutoCancel(true)
            var intent: Intent
            remoteMessage.notification?.let { notificationMessage ->

                val id = remoteMessage.data["id"]
                // A non-blank "type" in the data wins; otherwise the notification's click action
                // is used, so an empty type plus click action "market" gives "market", and neither
                // gives an empty type.
                val type = (remoteMessage.data["type"] ?: "").ifBlank { notificationMessage.clickAction ?: "" }
                val symbol = remoteMessage.data["symbol"]
                val country = remoteMessage.data["country"]
                val category = remoteMessage.data["category"]
                val actual = remoteMessage.data["actual"]

                intent = Intent(applicationContext, MainActivity::class.java)

                val calendarParams = if(type == "calendar") {
                    "&country=$country&category=$category&id=$id"
                } else {
                    ""
                }

                // For type "calendar", symbol "X", country "US", category "GDP" and id "5" this
                // yields ...alert?type=calendar&symbol=X&country=US&category=GDP&id=5; other types
                // carry only type and symbol.
                val uriString = "app://markets-calendar.example/alert?type=$type&symbol=$symbol$calendarParams"
                intent.data = Uri.parse(uriString) //Data
                when {
                    // TENavHost opens an "indicator" alert the same way as a "calendar" one.
                    type == "calendar" || type == "indicator" -> {
                        intent.putExtra("id", id)
                        intent.putExtra("symbol", symbol)
                        intent.putExtra("country", country)
                        intent.putExtra("indicator", category)
                        intent.putExtra("actual", actual)
                    }
                    type == "market" -> {
                        intent.putExtra("name", symbol)
                        intent.putExtra("symbol", symbol)
                        intent.putExtra("actual", actual)
                    }
                }

                intent.putExtra(Intent.ACTION_VIEW, intent.data)
                intent.putExtra("type", type)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } ?: run {
                // Messages without a notification part get a plain MainActivity intent with no URI
                // or extras, and the builder keeps its fallback title "MarketCalendar" with a null
                // body.
                intent = Intent(applicationContext, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }


            // The request code is the current time truncated to Int, so notifications posted in
            // different milliseconds get separate PendingIntents and FLAG_UPDATE_CURRENT does not
            // overwrite an earlier notification's extras.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                System.currentTimeMillis().toInt(),
                intent,
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // FLAG_IMMUTABLE is added only from Android 10 up; older versions get
                        // FLAG_UPDATE_CURRENT alone through the elvis fallback.
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else null) ?: PendingIntent.FLAG_UPDATE_CURRENT,
            )

            builder.setContentIntent(pendingIntent)

            // create an unique notification id again to push multiple notification from one sender
            val notificationId = NotificationID.id

            with(NotificationManagerCompat.from(this@TEFirebaseMessagingService)) {
                notify(notificationId, builder.build())
            }
        }
    }


    inner class NotificationMaker() {

        fun createBroadcastReceiverIntent(uri: Uri?): Intent {
            Timber.d("createBroadcastReceiverIntent >> uri $uri")
            val explicitIntent = Intent("te_broadcast_receiver")
            Timber.d("done building intent")
            return explicitIntent
        }

        fun createNotificationChannel(
            channelId: String? = null,
            sound: String? = null
        ) {
            Timber.d("createNotificationChannel >> channelId $channelId && sound: $sound")
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // A missing channel id falls back to "trading-economics" with the string-resource
            // name; otherwise underscores become spaces before capitalizeWordCase, so
            // "price_alerts" is passed on as "price alerts".
            val channel = NotificationChannel(channelId ?: "trading-economics", channelId?.replace("_", " ")?.capitalizeWordCase() ?: name, importance).apply {
                description = descriptionText
                // Blank or "default" sound values leave the channel with the system default sound;
                // Android ignores later sound changes for a channel id that already exists, so the
                // first message on a channel decides its sound.
                sound?.takeIf { it.isNotBlank() && it != "default" }?.let {
                    // Sound files are bundled as raw resources, referenced without extension
                    val uri = Uri.Builder()
                        .scheme("android.resource")
                        .authority(applicationContext.packageName)
                        .appendPath("raw")
                        .appendPath(it.split(".")[0])
                        .build()
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()



                    Timber.d("channel.setSound >> uri $uri && audioAttributes: $audioAttributes")
                    setSound(uri, audioAttributes)
                }
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id is already registered does not add a duplicate, so
            // calling this for every message is allowed.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
