/*
 * Runs the account flows end to end in the launched app against an HTTP server whose base address
 * comes from the CALENDAR_SERVER_URL environment variable. stub() calls that server's /_stub paths
 * to clear its recorded state before each test and to read back the devices it has received.
 * Before each test, a shadow network with internet capability is set on the active network;
 * afterwards the default time zone is restored, because one test changes it. Tests seed an account
 * into preferences with storeAccount, launch through AppTestHost, find visible text with onScreen,
 * and wait on asynchronous results with waitFor.
 */
package com.valvitra.calendar.ui.compose.screens.account

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.ui.compose.AppTestHost
import com.valvitra.calendar.utils.AppColorTheme
import java.net.URL
import java.util.TimeZone
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The account jobs (JOBS 32–38) through the running app and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class AccountJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = AppTestHost(compose)
    /**
     * A getter, so each read goes through host.app again rather than holding one
     * PreferenceManager.
     */
    private val prefs get() = host.app.prefManager
    /**
     * Captured when the class is built, before any test changes the zone, so restoreZone can put
     * it back.
     */
    private val deviceZone = TimeZone.getDefault()

    @Before
    fun online() {
        // Clears the server's recorded devices, so entries from earlier tests cannot satisfy later
        // checks.
        stub("POST", "/_stub/reset")
        // Marks the active network as having internet capability, so a connectivity check through
        // ConnectivityManager sees the app as online.
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    @Test
    fun theApprovalAddressSignsInRegistersTheDeviceAndReturnsToTheAccountTab() {
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        onScreen("Login").performClick()
        host.idle(1000)
        assertEquals(AppRoutes.SignInScreen.route, host.route())

        // an address without the approval marker is only loaded: still signing in
        signIn("https://sso.login.example/account/login?email=x%40mail.example")
        assertEquals(AppRoutes.SignInScreen.route, host.route())
        assertEquals("", prefs.email)

        // the sign-in page's return address is opaque (scheme:approved?...)
        signIn("tradingsso:approved?email=reader%40mail.example&firstName=Ada&lastName=Byron&token=tk-1&alertsId=al-9")
        // login asks Firebase for a push token first, which fails here after its retries
        waitFor { prefs.email.isNotBlank() && stub("GET", "/_stub/devices").contains("addDeviceSubscribtionArray") }
        assertEquals(MainRoutes.Account.route, host.route())
        assertEquals(
            listOf("reader@mail.example", "Ada", "Byron", "tk-1", "al-9"),
            listOf(prefs.email, prefs.firstName, prefs.lastName, prefs.token, prefs.alertsId)
        )
        onScreen("reader@mail.example").assertExists()
        // Keeps only device entries that mention both the signed-in email and this device's id;
        // their endpoints are sorted so the order in which the two registrations arrive does not
        // matter.
        val devices = JSONArray(stub("GET", "/_stub/devices"))
        val endpoints = (0 until devices.length()).map { devices.getJSONObject(it) }
            .filter { it.toString().contains("reader@mail.example") && it.toString().contains(prefs.deviceId) }
            .map { it.getString("endpoint") }
        assertEquals(listOf("/api/mobile/addDeviceSubscribtionArray", "/manage/addDevice"), endpoints.sorted())
    }

    @Test
    fun aStoredAccountFromAnOlderVersionSignsInAgainSilentlyAtStart() {
        storeAccount()
        // A stored version older than the running one is expected to trigger the silent sign-in at
        // launch; the wait ends once launch has stored the running version.
        prefs.lastAppVersion = "2.7.8"
        host.launch()
        waitFor { prefs.lastAppVersion == "2.7.9" }
        val devices = stub("GET", "/_stub/devices")
        assertTrue(devices, devices.contains("/manage/addDevice") && devices.contains("reader@mail.example"))
        assertEquals("2.7.9", prefs.lastAppVersion)
    }

    @Test
    fun theAccountTabShowsTheLoginPromptSignedOutAndTheAccountSignedIn() {
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        onScreen("Login").assertExists()
        // Closing the scenario makes the second launch start a new activity, which reads the
        // account stored in between.
        host.scenario.close()

        storeAccount()
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        for (text in listOf("Signed in", "reader@mail.example", "TE-account-device", "Watchlist", "Alerts", "Settings", "Version 2.7.9 (291)")) {
            onScreen(text).assertExists()
        }
        onScreen("Terms & Conditions").performClick()
        // The Terms row starts an activity with a data URI, which the shadow application records
        // instead of opening.
        assertEquals("https://legal.example/terms.aspx", shadowOf(host.app).nextStartedActivity.dataString)
    }

    @Test
    fun settingsSetTheTimezoneTheCalendarShowsAndTheTheme() {
        // A UTC default means "Set Automatically" stores UTC, giving a known base for the Tokyo
        // offset checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        storeAccount()
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        onScreen("Settings").performClick()
        host.idle(1000)
        assertEquals(AppRoutes.SettingsScreen.route, host.route())

        // The toggle is switched on to check that it copies the device zone, then off again so the
        // Timezone row can pick a zone by hand.
        onScreen("Set Automatically").performClick()
        assertEquals(true to "UTC", prefs.autoTimezone to prefs.timezone)
        onScreen("Set Automatically").performClick()
        onScreen("Timezone").performClick()
        host.idle(1000)
        onScreen("Asia/Tokyo").performClick()
        // Leaving the zone list comes before the assertion that the manual choice was stored.
        host.navigator().back()
        host.idle(500)
        assertEquals(false to "Asia/Tokyo", prefs.autoTimezone to prefs.timezone)
        onScreen("Asia/Tokyo").assertExists()

        onScreen("App Theme").performClick()
        host.idle(1000)
        onScreen("Dark").performClick()
        host.idle(1000)
        assertEquals(AppColorTheme.DARK, prefs.appColorTheme)

        // the calendar's times now read in Tokyo time (UTC+9): an event at 06:00 UTC shows 15:00
        host.navigator().gotoCalendarScreen()
        host.idle(2000)
        // The only times the calendar should show once events are converted to UTC+9; every time
        // found on screen must be one of these.
        val tokyo = setOf("15:00", "22:30", "16:00", "08:30", "04:00", "11:00", "22:15", "17:55", "12:00", "18:00", "21:30")
        // Taps each day tab that exists and gathers every text shaped like two digits, a colon and
        // two digits; when a tab is absent, the tap is skipped but the current screen's times are
        // still gathered.
        val shown = listOf("Yesterday", "Today", "Tomorrow", "This Week").flatMap { tab ->
            compose.onAllNodes(hasText(tab)).fetchSemanticsNodes().takeIf { it.isNotEmpty() }?.let {
                compose.onAllNodes(hasText(tab))[0].performClick()
                host.idle(1000)
            }
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
                .filter { it.matches(Regex("\\d\\d:\\d\\d")) }
        }
        // Fails both when no time is shown at all and when any shown time lies outside the Tokyo
        // set.
        assertTrue("times shown: $shown", shown.isNotEmpty() && tokyo.containsAll(shown))
    }

    @Test
    fun theLogoutRowOpensTheLoginPageAndTheDrawersSignOutSignsOut() {
        storeAccount()
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        // The Account tab's Logout row only opens the sign-in page; the sign-out that clears the
        // account goes through the drawer entry and its confirmation dialog.
        onScreen("Logout").performClick()
        host.idle(1000)
        assertEquals(AppRoutes.SignInScreen.route, host.route())
        host.navigator().back()
        host.idle(1000)
        // The first node described as "right" is the control that opens the drawer.
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("right"))[0].performClick()
        host.idle(1000)
        onScreen("Sign Out").performClick()
        host.idle(2000)
        onScreen("YES, SIGNOUT").performClick()
        host.idle(1000)
        assertEquals("" to "", prefs.email to prefs.token)
        onScreen("Login").assertExists()
    }

    @Test
    fun feedbackAndRateUsStartTheMailAndStoreIntents() {
        storeAccount()
        host.launch()
        host.tapBottomTab(MainRoutes.Account.name)
        val started = shadowOf(host.app)

        onScreen("Send feedback").performClick()
        // Feedback from the Account tab is wrapped in a chooser; the mail intent inside it carries
        // the feedback address and a body that starts with the email, version and device lines.
        val chooser = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("feedback@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("EMAIL: reader@mail.example\nVERSION: 2.7.9(291)\nDEVICE: "))

        onScreen("Rate us").performClick()
        assertEquals("market://details?id=${host.app.packageName}", started.nextStartedActivity.dataString)

        // the drawer's entries
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("right"))[0].performClick()
        host.idle(1000)
        onScreen("Send Feedback").performClick()
        // The drawer's Send Feedback starts a mailto intent directly, not a chooser.
        assertEquals("mailto:feedback@mail.example", started.nextStartedActivity.dataString)
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("right"))[0].performClick()
        host.idle(1000)
        onScreen("Rate Us").performClick()
        assertEquals("market://details?id=${host.app.packageName}", started.nextStartedActivity.dataString)
    }

    /** The node showing this text on screen (the closed drawer's entries lie left of it). */
    private fun onScreen(text: String): SemanticsNodeInteraction {
        // Nodes whose left edge is below zero belong to the closed drawer; when no copy of the
        // text is on screen, every scrollable list tries to scroll it into view, and lists that
        // lack it are ignored.
        if (compose.onAllNodesWithText(text).fetchSemanticsNodes().none { it.boundsInRoot.left >= 0f }) {
            val lists = compose.onAllNodes(hasScrollToNodeAction())
            for (i in lists.fetchSemanticsNodes().indices) runCatching { lists[i].performScrollToNode(hasText(text)) }
            host.idle(300)
        }
        val nodes = compose.onAllNodesWithText(text).fetchSemanticsNodes()
        // Picks the first copy that is visible and has a nonzero width; on failure, the message
        // lists every text node with its bounds and the current route.
        val index = nodes.indexOfFirst { it.boundsInRoot.left >= 0f && it.boundsInRoot.width > 0f }
        assertTrue("no \"$text\" on screen at ${host.route()}: " + compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() + it.boundsInRoot }, index >= 0)
        return compose.onAllNodesWithText(text)[index]
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls up to 60 times, idling 500 between checks; it returns without failing when the
        // condition never holds, so the assertions after it report the failure.
        repeat(60) { if (!condition()) host.idle(500) }
    }

    private fun storeAccount() {
        prefs.email = "reader@mail.example"
        prefs.firstName = "Ada"
        prefs.token = "tk-1"
        prefs.alertsId = "al-9"
        // The stored version equals the running 2.7.9, so no silent sign-in is expected at launch;
        // deviceId is the value the account screen is checked to display.
        prefs.deviceId = "TE-account-device"
        prefs.lastAppVersion = "2.7.9"
    }

    private fun signIn(url: String) {
        // Calls the WebView client's shouldOverrideUrlLoading on the activity's thread, as a page
        // navigation would, then idles so the app can act on the address.
        host.scenario.onActivity { activity ->
            val webView = findWebView(activity.window.decorView)!!
            @Suppress("DEPRECATION")
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        }
        host.idle(500)
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun stub(method: String, path: String): String {
        // Joins the environment's base address with the stub path and returns the whole response
        // body as text.
        val connection = URL(System.getenv("CALENDAR_SERVER_URL") + path).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = method
        return connection.inputStream.bufferedReader().readText()
    }
}
