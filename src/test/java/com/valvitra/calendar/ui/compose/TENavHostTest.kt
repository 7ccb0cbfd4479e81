/*
 * Drives the whole app through AppTestHost under Robolectric, with no activity started by the
 * compose rule itself. Each test launches through the host, sometimes with a map of JSON strings
 * keyed by name, then reads the current route from the host's Navigator and checks it along with
 * the text the Compose tree shows. Bottom tabs are tapped by name, and back presses go through the
 * activity's OnBackPressedDispatcher. host.idle lets pending navigation and animation settle
 * before each route check. The first test also reads NavController's private listener list by
 * reflection, to count the registered destination listeners.
 */
package com.valvitra.calendar.ui.compose

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.navigation.NavController
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TENavHostTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The host wraps the empty compose rule, so launching the activity is the host's job; app is
     * read from it when the test class is built, before any test runs.
     */
    private val host = AppTestHost(compose)
    private val app: BaseApplication = host.app

    @Test
    fun startsOnCalendarAndEachBottomTabOpensItsScreen() {
        host.launch()
        assertEquals(MainRoutes.Calendar.route, host.route())
        // The listener list is a private field of NavController, so reflection is used to read it;
        // its size right after launch is the baseline that the tab loop must not grow.
        val listeners = NavController::class.java.getDeclaredField("onDestinationChangedListeners").apply { isAccessible = true }
        val listenersAtStart = (listeners.get(host.navigator().navController) as List<*>).size
        // Calendar comes last, so the loop ends back on the start tab; startsWith allows anything
        // appended after a tab's base route.
        for (tab in listOf(MainRoutes.Markets, MainRoutes.News, MainRoutes.Account, MainRoutes.Calendar)) {
            host.tapBottomTab(tab.name)
            assertTrue("${tab.name} -> ${host.route()}", host.route()!!.startsWith(tab.route))
        }
        // The nav host's destination listener is added once, not again on each recomposition.
        assertEquals(listenersAtStart, (listeners.get(host.navigator().navController) as List<*>).size)
    }

    @Test
    fun backWithTheDrawerOpenClosesItOnTheTabAndBackWithItClosedGoesToTheCalendar() {
        host.launch()
        host.tapBottomTab(MainRoutes.News.name)
        host.openDrawer(compose)
        compose.onNode(hasContentDescription("Close navigation menu")).assertExists()
        // The first back press is taken by the open drawer, so the route stays on News; the
        // second, with the drawer closed, returns to the Calendar start route.
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Lets the drawer's close animation and any navigation finish before the node and route
        // are checked.
        host.idle(1000)
        compose.onNode(hasContentDescription("Close navigation menu")).assertDoesNotExist()
        assertTrue(host.route()!!.startsWith(MainRoutes.News.route))
        host.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        host.idle(1000)
        assertEquals(MainRoutes.Calendar.route, host.route())
    }

    @Test
    fun aMinimumVersionAboveThisOneOpensTheForceUpdateScreen() {
        // With a minimum of 300, the running build is expected to fall below it, so the start
        // route becomes ForceUpdate instead of Calendar.
        host.launch(mapOf("androidAppVersion" to """{"latest":300,"minimum":300}"""))
        assertEquals(AppRoutes.ForceUpdate.route, host.route())
        compose.onNode(hasText("A New Update is Available!")).assertExists()
    }

    @Test
    fun aListedDeviceIdOpensTheBlockedAccountScreen() {
        // The device id is written to preferences before launch, so that the blocked list handed
        // to launch contains this device.
        app.prefManager.deviceId = "TE-listed-device"
        host.launch(mapOf("blockedUsers" to """["TE-listed-device"]"""))
        assertEquals(AppRoutes.BlockAccount.route, host.route())
        compose.onNode(hasText("Your account has been blocked!")).assertExists()
    }

    @Test
    fun aNewerLatestVersionShowsTheSoftUpdateBanner() {
        // The latest is above the running version and the minimum is not, so the app stays on
        // Calendar and shows the softUpdate text as a banner instead of forcing an update.
        host.launch(
            mapOf(
                "androidAppVersion" to """{"latest":300,"minimum":200}""",
                "appMessage" to """{"softUpdate":"A newer version is out"}"""
            )
        )
        assertEquals(MainRoutes.Calendar.route, host.route())
        compose.onNode(hasText("A newer version is out")).assertExists()
    }
}
