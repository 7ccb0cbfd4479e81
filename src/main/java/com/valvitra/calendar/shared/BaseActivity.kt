/*
 * Base class for Hilt-injected Compose activities. On creation it starts ad SDK setup on a
 * background thread, grants every Firebase consent type, and shows the content that subclasses
 * supply by overriding RootContent, wrapped in AppTheme. It then fetches the FCM token. When that
 * token differs from the stored one and an email is saved, it registers the device through
 * SSORepository inside NanoTask.
 */
package com.valvitra.calendar.shared

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.NanoTask
import com.valvitra.calendar.utils.androidDeviceName
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
abstract class BaseActivity() : Hilt_BaseActivity() {

    @Inject
    lateinit var prefManager: PreferenceManager

    @Inject
    lateinit var ssoRepository: SSORepository

    /**
     * One instance is shared by AppTheme and RootContent. viewModels() scopes it to this activity,
     * so it outlives configuration changes.
     */
    protected val teViewModel: TEViewModel by viewModels()

    @Composable
    open fun RootContent(teViewModel: TEViewModel) {
        Text(text = "Override fun RootContent() in BaseActivity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MobileAds.initialize runs on a new thread so its setup stays off the main thread. Its
        // completion callback is left empty.
        Thread { MobileAds.initialize(this@BaseActivity) {} }.start()

        Firebase.analytics.setAnalyticsCollectionEnabled(true)
         Firebase.analytics.setConsent(
            ConsentBuilder().apply {
                analyticsStorage = FirebaseAnalytics.ConsentStatus.GRANTED
                adStorage = FirebaseAnalytics.ConsentStatus.GRANTED
                adUserData = FirebaseAnalytics.ConsentStatus.GRANTED
                adPersonalization = FirebaseAnalytics.ConsentStatus.GRANTED
            }.asMap()
        )

        setContent {
            AppTheme(teViewModel) {
                RootContent(teViewModel)
            }
        }

        enableEdgeToEdge()

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful.not()) return@addOnCompleteListener
            // A successful task with a null token ends here without registering.
            val fcmToken = task.result ?: return@addOnCompleteListener
            // Register the device only when the token has changed
            if (prefManager.fcmToken != fcmToken && prefManager.email.isNotBlank()) {
                // The token is stored only once addDevice succeeds, so a failed request is sent
                // again at the next start.
                NanoTask.launch {
                    val did = prefManager.deviceId
                    val deviceName = androidDeviceName()
                    // The email was checked as non-blank before the launch, so this fallback
                    // applies only if the stored email is blank when it is read again here.
                    val email = prefManager.email.ifBlank { "unclaimed" }
                    val result = ssoRepository.addDevice(
                        deviceId = did,
                        deviceName = deviceName,
                        deviceToken = fcmToken,
                        email = email
                    )
                    if (result is ApiResult.Success) prefManager.fcmToken = fcmToken
                }
            }
        }
    }
}
