/*
 * Opens URLs for one activity. It prefers a Custom Tab tied to a pre-warmed session when a Custom
 * Tabs browser exists, and falls back to a plain ACTION_VIEW intent otherwise. The connection
 * callback fills session asynchronously, so launches that come before it use a builder with no
 * session. The companion keeps the helper from the latest init and clears it when that helper's
 * activity is destroyed, so getInstance works only between those two points.
 */
package com.valvitra.calendar.utils

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import timber.log.Timber

/**
 * Opens links in a Custom Tab, warmed up while the activity is started. Where no browser offers
 * the Custom Tabs service, links open in a plain browser.
 */
class WebViewHelper private constructor(private val activity: Activity) {

    private var connection: CustomTabsServiceConnection? = null
    private var session: CustomTabsSession? = null

    fun bindCustomTabsService() {
        // Binding again would replace the stored connection, leaving the first one never unbound.
        if (connection != null) return
        // A null package means no browser offers the service. Nothing is bound, and launches fall
        // back to a plain intent.
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                // warmup asks the browser process to start ahead of the first launch.
                client.warmup(0L)
                // No callback is passed; the session lets later tabs use this warmed connection.
                session = client.newSession(null)
            }

            // Only the session is dropped; connection stays set. bindCustomTabsService will
            // therefore not rebind until unbindCustomTabsService clears it.
            override fun onServiceDisconnected(name: ComponentName?) {
                session = null
            }
        }
        // The connection is stored only when binding succeeds, so unbind never calls unbindService
        // for a failed bind.
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection)) {
            connection = serviceConnection
        }
    }

    fun unbindCustomTabsService() {
        // A second call finds connection null and only resets the fields.
        connection?.let { activity.unbindService(it) }
        connection = null
        session = null
    }

    fun launchUrlInBrowser(url: String) {
        val uri = Uri.parse(url)
        try {
            // The browser package is looked up on each launch, independent of the bind. A Custom
            // Tab is used even when binding never happened or the session has not arrived.
            if (CustomTabsClient.getPackageName(activity, null) != null) {
                // Without a connected session the builder has none, so the tab opens without the
                // warmed-up link.
                val builder = session?.let { CustomTabsIntent.Builder(it) } ?: CustomTabsIntent.Builder()
                builder.setShowTitle(true).build().launchUrl(activity, uri)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught; the link then simply does not open, and
            // the failure is logged.
            Timber.e(e, "No activity can open $url")
        }
    }

    companion object {
        /**
         * Lives in the companion, so it outlasts any one activity until its destroy callback
         * clears it.
         */
        private var current: WebViewHelper? = null

        /** Makes the helper for this activity; later calls replace it. */
        fun init(activity: Activity): WebViewHelper =
            WebViewHelper(activity).also { helper ->
                current = helper
                // Each init registers its own callback, which unregisters itself when its activity
                // is destroyed.
                activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityDestroyed(destroyed: Activity) {
                        // The callback receives every activity of the app, so it checks identity
                        // against the helper's own activity.
                        if (destroyed !== helper.activity) return
                        destroyed.application.unregisterActivityLifecycleCallbacks(this)
                        // The helper is cleared only if no later init has replaced it, so
                        // destroying an older activity leaves a newer helper in place.
                        if (current === helper) current = null
                    }
                    override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(a: Activity) {}
                    override fun onActivityResumed(a: Activity) {}
                    override fun onActivityPaused(a: Activity) {}
                    override fun onActivityStopped(a: Activity) {}
                    override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
                })
            }

        /**
         * Throws before any init, and after the latest helper's activity has been destroyed.
         */
        fun getInstance(): WebViewHelper =
            current ?: throw IllegalStateException("WebViewHelper.init was not called")

        val instance: WebViewHelper
            /**
             * Without this name the getter would compile to getInstance(), clashing with the
             * function above.
             */
            @JvmName("instance") get() = getInstance()
    }
}
