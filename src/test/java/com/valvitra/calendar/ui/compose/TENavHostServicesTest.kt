/*
 * Launches the full app through AppTestHost against the server at CALENDAR_SERVER_URL, resetting
 * that server before each test. Tests drive the app through Firebase messaging callbacks,
 * remote-config defaults, stored preferences and shadowed Android services. They check results in
 * three places: the server's request and device logs, Robolectric's record of started activities
 * and posted notifications, and the local analytics database. Wall-clock sleeps wait out work the
 * main looper does not run, and host.idle advances both the looper and the compose clock.
 */
package com.valvitra.calendar.ui.compose

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.messaging.RemoteMessage
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.shared.service.TEFirebaseMessagingService
import java.net.URL
import java.time.Duration
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Push, device registration, permission, gating screens, review, ads and analytics (JOBS 2–7, 9–10, 39–40). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class TENavHostServicesTest {
    /**
     * An empty rule attaches to whatever activity is launched, so a test can close MainActivity
     * and launch it again.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The host shares this rule, so its idle moves the same compose clock the assertions read.
     */
    private val host = AppTestHost(compose)
    private val app = host.app
    /**
     * A getter, so each use reads prefManager from the application at that moment.
     */
    private val prefs get() = app.prefManager

    @Before
    fun resetStub() {
        // Clears server state before each test. The device-list checks rely on this, since they
        // expect an empty list first.
        stub("POST", "/_stub/reset")
    }

    @Test
    fun anIndicatorPushPostsANotificationThatOpensTheEventFetchedFromTheServer() {
        host.launch()
        // an event the database does not hold: the app fetches it by country and indicator
        service().onMessageReceived(
            RemoteMessage.Builder("app@fcm.stand-in").setData(
                mapOf(
                    "type" to "indicator", "id" to "999999", "symbol" to "USURTOT", "country" to "United States",
                    "category" to "Unemployment Rate", "gcm.n.title" to "Unemployment", "gcm.n.body" to "US unemployment out",
                    "gcm.n.e" to "1"
                )
            ).build()
        )
        // Takes the most recently posted notification; last() throws if none was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("trading-economics", posted.channelId)
        // Closes the running activity so the notification's intent starts a fresh one.
        host.scenario.close()

        // savedIntent is the intent wrapped in the PendingIntent, so launching it replays a tap on
        // the notification.
        host.scenario = ActivityScenario.launch(shadowOf(posted.contentIntent).savedIntent)
        host.idle(3000)
        assertEquals(AppRoutes.CalendarDetailsScreen.route, host.route())
        compose.onAllNodes(hasText("United States Unemployment Rate"))[0].assertExists()
        // The server logs the raw request path, so the country and category from the push appear
        // percent-encoded.
        assertTrue(stub("GET", "/_stub/requests").contains("/country/United%20States/Unemployment%20Rate"))
    }

    @Test
    fun aNewTokenRegistersTheDeviceOnlyWhenAnEmailIsStored() {
        service().onNewToken("token-guest")
        // The test waits 1.5 s of wall time before reading the server's device list, with no
        // looper idling in between.
        Thread.sleep(1500)
        // With no stored email, the token reaches no endpoint; trim drops any trailing newline in
        // the reply.
        assertEquals("[]", stub("GET", "/_stub/devices").trim())

        prefs.email = "reader@mail.example"
        service().onNewToken("token-2")
        Thread.sleep(1500)
        // Index 0 is the only registration, because the guest token before it registered nothing.
        val device = JSONArray(stub("GET", "/_stub/devices")).getJSONObject(0)
        assertEquals(
            listOf("/manage/addDevice", "token-2", prefs.deviceId),
            listOf(device.getString("endpoint"), device.getString("deviceToken"), device.getString("deviceId"))
        )
        // The device id is generated by the app and stored in prefs; the test checks its prefix
        // and that the server received the same value.
        assertTrue(prefs.deviceId.startsWith("TE-"))
    }

    @Test
    fun afterAnEarlierDenialTheNotificationPermissionIsAskedAgain() {
        // A rationale flag of true stands for a user who denied the permission before.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        host.launch()
        host.scenario.onActivity { activity ->
            val asked = shadowOf(activity).lastRequestedPermission
            // If no permission was requested, asked is null and the comparison with the list
            // fails.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked?.requestedPermissions?.toList())
        }
    }

    @Test
    fun theForceUpdateScreenOpensTheStoreAndBackLeavesTheApp() {
        // The remote-config value is a JSON string, passed as a default.
        host.launch(mapOf("androidAppVersion" to """{"latest":300,"minimum":300}"""))
        button("Update").performClick()
        // The store URI is built from the app's own package name.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back on this gating screen finishes the activity rather than popping a route.
        host.scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aBlockedEmailOpensTheBlockedScreenWhoseAppealMailsAndBackLeavesTheApp() {
        prefs.email = "blocked@mail.example"
        prefs.lastAppVersion = "2.7.9"
        // The blocked list is a JSON array string that contains the stored email.
        host.launch(mapOf("blockedUsers" to """["blocked@mail.example"]"""))
        assertEquals(AppRoutes.BlockAccount.route, host.route())
        button("Appeal").performClick()
        @Suppress("DEPRECATION")
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        host.scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun theReviewIsAskedOfPlayOnlyTwoMonthsAfterTheLastOne() {
        // a month after the last review: not asked
        val monthAgo = Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000)
        // Thirty-one days is less than the two months required.
        prefs.lastReviewAttemptDate = monthAgo
        host.launch()
        // Moves the main looper past one minute, so a review request scheduled for a minute after
        // start would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // The review request is only visible through PlayCore's log lines.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").none { "requestInAppReview" in it.msg })
        host.scenario.close()

        // three months after: asked a minute after start; Play is not installed here, so it fails and
        // the date is not moved
        val threeMonthsAgo = Date(System.currentTimeMillis() - 92L * 24 * 3600 * 1000)
        prefs.lastReviewAttemptDate = threeMonthsAgo
        host.launch()
        // Checked before the minute passes, to show the request is delayed rather than made at
        // launch.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").none { "requestInAppReview" in it.msg })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        host.idle(500)
        val logs = ShadowLog.getLogsForTag("PlayCore").map { it.msg }
        assertTrue(logs.toString(), logs.any { "requestInAppReview" in it })
        // Compares whole seconds, so the check still holds if the stored date loses its
        // milliseconds.
        assertEquals(threeMonthsAgo.time / 1000, prefs.lastReviewAttemptDate.time / 1000)
    }

    @Test
    fun theAdBannerShowsUnderTheTabsWhenEnabledAndTheUserHasNoToken() {
        // The flag is passed as a Boolean, not a string.
        host.launch(mapOf("isBannerAdEnabled" to true))
        host.navigator().gotoNewsScreen()
        host.idle(1000)
        assertEquals("/00000000000/ca-mb-app-pub-0000000000000000-tag", adView()?.adUnitId)
        host.navigator().gotoAccountsScreen()
        host.idle(1000)
        // The accounts screen shows no banner, even with the flag on.
        assertNull(adView())
        host.scenario.close()

        // A stored token suppresses the banner on the same screen that showed it before.
        prefs.token = "tk-1"
        host.launch(mapOf("isBannerAdEnabled" to true))
        host.navigator().gotoNewsScreen()
        host.idle(1000)
        assertNull(adView())
    }

    @Test
    fun pageViewsReachMixpanelWithTheDefaultProperties() {
        prefs.email = "reader@mail.example"
        prefs.deviceId = "TE-analytics"
        prefs.alertsId = "al-9"
        prefs.timezone = "Asia/Tokyo"
        prefs.lastAppVersion = "2.7.9"
        host.launch()
        // The route's name serves as the bottom tab's label.
        host.tapBottomTab(MainRoutes.Markets.name)
        // Wall time for the analytics library to write its events to the database.
        Thread.sleep(2000)

        val events = mixpanelEvents()
        // Takes the latest page event for the market screen; last() throws if there is none.
        val page = events.map { it.getJSONObject("properties") }.last {
            it.optString("type") == "page" && it.optJSONObject("data")?.optString("screen_class") == "market"
        }
        assertEquals(
            listOf("reader@mail.example", "TE-analytics", "al-9", "Asia/Tokyo"),
            listOf(page.getString("email"), page.getString("deviceId"), page.getString("alertsId"), page.getString("timezone"))
        )
    }

    /** A button by its label, as drawn (the buttons show it upper-cased). */
    private fun button(label: String) = compose.onNode(hasText(label, ignoreCase = true) and hasClickAction())

    private fun mixpanelEvents(): List<JSONObject> {
        // Reads the analytics library's own database read-only; each row's data column holds one
        // event as JSON.
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").path, null, SQLiteDatabase.OPEN_READONLY)
        return db.use {
            // generateSequence stops at the first null, which comes when the cursor has no rows
            // left.
            it.rawQuery("SELECT data FROM events", null).use { c ->
                generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)) else null }.toList()
            }
        }
    }

    /**
     * Builds and creates a new service on each call, so onCreate runs before each message or
     * token.
     */
    private fun service() = Robolectric.buildService(TEFirebaseMessagingService::class.java).create().get()

    private fun adView(): AdManagerAdView? {
        var found: AdManagerAdView? = null
        // onActivity runs the block at once on the main thread, so the captured var is set before
        // it is returned.
        host.scenario.onActivity { found = find(it.window.decorView) }
        return found
    }

    /**
     * A depth-first search that returns the first ad view in child order.
     */
    private fun find(view: View): AdManagerAdView? = when (view) {
        is AdManagerAdView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    private fun stub(method: String, path: String): String {
        val connection = URL(System.getenv("CALENDAR_SERVER_URL") + path).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = method
        // Sends no body and returns the reply text; an error status makes inputStream throw, which
        // fails the test.
        return connection.inputStream.bufferedReader().readText()
    }
}
