package com.valvitra.calendar.ui.compose

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.BaseApplication
import org.robolectric.Shadows.shadowOf

/**
 * Starts the real app (BaseApplication, MainActivity, the Hilt graph) for a test, against the stand-in server
 * that surefire's calendar.server.url points at, and drives it.
 */
class AppTestHost(private val compose: ComposeTestRule) {
    val app: BaseApplication = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>

    /** Launches MainActivity with these remote-config values in force. */
    fun launch(config: Map<String, Any> = emptyMap(), intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config)
        idle(200)
        scenario = ActivityScenario.launch<MainActivity>(intent).also { idle(1500) }
        return scenario
    }

    fun navigator(): Navigator {
        var navigator: Navigator? = null
        scenario.onActivity { activity ->
            val field = MainActivity::class.java.getDeclaredField("navigator").apply { isAccessible = true }
            navigator = field.get(activity) as Navigator
        }
        return navigator!!
    }

    fun route(): String? = navigator().navController.currentDestination?.route

    /** The bottom bar's item: a tab with that label, the lowest on screen (screens have tabs of their own). */
    fun tapBottomTab(label: String) {
        val matcher = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        val nodes = compose.onAllNodes(matcher).fetchSemanticsNodes()
        val lowest = nodes.indices.maxBy { nodes[it].boundsInRoot.top }
        compose.onAllNodes(matcher)[lowest].performClick()
        idle(1000)
    }

    /** Lets the app run until the condition holds, for up to a minute. */
    fun until(what: String, condition: () -> Boolean) {
        repeat(240) {
            if (condition()) return
            idle(250)
        }
        throw AssertionError("not reached: $what")
    }

    /** Lets the main looper, the network threads and the compose clock run for this long. */
    fun idle(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            left -= 50
        }
        compose.mainClock.advanceTimeBy(millis)
    }
}
