package com.valvitra.calendar.ui.compose

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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

    private val app: BaseApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun startsOnCalendarAndEachBottomTabOpensItsScreen() {
        val scenario = launch()
        assertEquals(MainRoutes.Calendar.route, route(scenario))
        for (tab in listOf(MainRoutes.Markets, MainRoutes.News, MainRoutes.Account, MainRoutes.Calendar)) {
            tapBottomTab(tab.name)
            assertTrue("${tab.name} -> ${route(scenario)}", route(scenario)!!.startsWith(tab.route))
        }
    }

    @Test
    fun aMinimumVersionAboveThisOneOpensTheForceUpdateScreen() {
        val scenario = launch(mapOf("androidAppVersion" to """{"latest":300,"minimum":300}"""))
        assertEquals(AppRoutes.ForceUpdate.route, route(scenario))
        compose.onNode(hasText("A New Update is Available!")).assertExists()
    }

    @Test
    fun aListedDeviceIdOpensTheBlockedAccountScreen() {
        app.prefManager.deviceId = "TE-listed-device"
        val scenario = launch(mapOf("blockedUsers" to """["TE-listed-device"]"""))
        assertEquals(AppRoutes.BlockAccount.route, route(scenario))
        compose.onNode(hasText("Your account has been blocked!")).assertExists()
    }

    @Test
    fun aNewerLatestVersionShowsTheSoftUpdateBanner() {
        val scenario = launch(
            mapOf(
                "androidAppVersion" to """{"latest":300,"minimum":200}""",
                "appMessage" to """{"softUpdate":"A newer version is out"}"""
            )
        )
        assertEquals(MainRoutes.Calendar.route, route(scenario))
        compose.onNode(hasText("A newer version is out")).assertExists()
    }

    private fun launch(config: Map<String, Any> = emptyMap()): ActivityScenario<MainActivity> {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config)
        idle(200)
        return ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).also { idle(1500) }
    }

    /** The bottom bar's item: a tab with that label, the lowest on screen (screens have tabs of their own). */
    private fun tapBottomTab(label: String) {
        val matcher = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
        val lowest = nodes.indices.maxBy { nodes[it].boundsInRoot.top }
        compose.onAllNodes(matcher)[lowest].performClick()
        idle(1000)
    }

    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { activity ->
            val field = MainActivity::class.java.getDeclaredField("navigator").apply { isAccessible = true }
            route = (field.get(activity) as Navigator).navController.currentDestination?.route
        }
        return route
    }

    private fun idle(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            left -= 50
        }
        compose.mainClock.advanceTimeBy(millis)
    }
}
