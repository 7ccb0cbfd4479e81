/*
 * Hosts TENavHostDeprecationBanner alone in a bare ComponentActivity, with state holders that
 * select only the soft-update message. Clicking that message must start a VIEW activity whose URI
 * uses the market scheme. The empty compose rule finds the composition set on the launched
 * activity, so the test needs no app navigation.
 */
package com.valvitra.calendar.ui.compose

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valvitra.calendar.model.AppMessages
import com.valvitra.calendar.model.AppVersion
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TENavHostDeprecationBannerTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aLatestVersionAboveThisOneShowsTheSoftUpdateMessageWhichOpensTheStore() {
        // The app's manifest has no plain host activity for a lone composable.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            // Registering the activity in the shadow package manager lets ActivityScenario.launch
            // resolve it.
            name = ComponentActivity::class.java.name
            packageName = app.packageName
        })
        // setContent runs inside onActivity, on the main thread, before any node is looked up.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                // With isUsingDeprecatedApp false and hardUpdate null, only the soft-update case
                // can show its text.
                TENavHostDeprecationBanner(
                    isUsingDeprecatedApp = mutableStateOf(false),
                    appVersioning = mutableStateOf(AppVersion(latest = 292, minimum = 200)),
                    appMessages = mutableStateOf(AppMessages(hardUpdate = null, softUpdate = "A newer version is out")),
                    context = LocalContext.current
                )
            }
        }

        compose.onNodeWithText("A newer version is out").performClick()

        // Robolectric records the started intent instead of opening another app. If nothing was
        // started, this value is null and the next line throws.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Only the action and the URI scheme are checked, not which package the store page
        // targets.
        assertEquals("market", started.data?.scheme)
    }
}
