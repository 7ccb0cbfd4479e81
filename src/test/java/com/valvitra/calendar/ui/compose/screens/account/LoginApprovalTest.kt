/*
 * Tests LoginScreen on its own in a ComponentActivity. A two-destination NavHost holds the screen
 * and a plain Text for the Account route. The AccountsViewModel is built by hand from AppModule's
 * services and the application's preferences. setUp points ServiceHost.SETTING at the server from
 * CALENDAR_SERVER_URL, before any service is built. The test feeds an approval address to the
 * WebView's client, then checks that navigation reached the account destination and, after
 * waiting, that preferences hold each query value.
 */
package com.valvitra.calendar.ui.compose.screens.account

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valvitra.calendar.di.AppModule
import com.valvitra.calendar.navigator.MainRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.shared.BaseApplication
import com.valvitra.calendar.ui.compose.theme.LocalTEColors
import com.valvitra.calendar.ui.compose.theme.TEColors
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The sign-in web page ends on the approval address; the screen's web client hands its query
 * values to AccountsViewModel.login and opens the account tab.
 */
@RunWith(RobolectricTestRunner::class)
class LoginApprovalTest {

    // The test activity the compose rule starts is not in the app's manifest; it is registered here
    // first.
    private val registerActivity = object : ExternalResource() {
        // Registers ComponentActivity with a launcher filter in the shadow package manager, so
        // createAndroidComposeRule can start it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val component = ComponentName(app, ComponentActivity::class.java)
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
    }

    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The registration rule wraps the compose rule, so it runs before the activity is launched.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(registerActivity).around(compose)

    @Before
    fun setUp() {
        // Stops the test with the message when the variable is missing; the property must be set
        // before AppModule builds the services in the test body.
        System.setProperty(ServiceHost.SETTING, requireNotNull(System.getenv("CALENDAR_SERVER_URL")) {
            "CALENDAR_SERVER_URL is unset: run the tests through stubs/with-server.sh"
        })
    }

    @Test
    fun approvalAddressSignsInWithItsValues() {
        val app = compose.activity.application as BaseApplication
        val prefs = app.prefManager
        // Gives the active network internet capability, so a connectivity check through
        // ConnectivityManager sees the device as online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Built by hand rather than injected, so it writes to the same prefManager that the
        // assertions read.
        val accounts = AccountsViewModel(
            SSORepository(AppModule.provideSSOApiService(prefs)),
            AlertsRepository(AppModule.provideAlertsApiService(prefs)),
            prefs
        )
        val g = Color.Gray
        val colors = TEColors(Color.Blue, Color.Black, Color.Blue, g, g, Color.White, Color.White, Color.White,
            Color.White, Color.Black, g, g, g, g, g, g, g, g, Color.Red, Color.Green, false)
        compose.setContent {
            CompositionLocalProvider(LocalTEColors provides colors) {
                val controller = rememberNavController()
                val navigator = remember(controller) { Navigator(controller) }
                // "sign-in" is a route used only in this test; the expected navigation target is
                // MainRoutes.Account.route, which renders "account tab".
                NavHost(controller, startDestination = "sign-in") {
                    composable("sign-in") { LoginScreen(navigator, accounts) }
                    composable(MainRoutes.Account.route) { Text("account tab") }
                }
            }
        }
        // Lets the composition create the WebView before the view tree is searched for it.
        compose.waitForIdle()

        val webView = findWebView(compose.activity.window.decorView)!!
        // The client callback is invoked on the UI thread, where WebView calls are made.
        compose.runOnUiThread {
            // In this form, the approval marker sits in the status query value of an ordinary
            // https address.
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(
                webView,
                "https://sso.login.example/?status=tradingsso:approved&email=reader%40mail.example&firstName=Ada&lastName=Byron&token=tk-1&alertsId=al-9"
            )
        }

        // Navigation is checked first because it comes before the preference writes, which only
        // land once login finishes.
        compose.onNodeWithText("account tab").assertExists()
        compose.waitUntil(30_000) { prefs.email.isNotBlank() } // after Firebase gives up on a push token
        assertEquals(
            listOf("reader@mail.example", "Ada", "Byron", "tk-1", "al-9"),
            listOf(prefs.email, prefs.firstName, prefs.lastName, prefs.token, prefs.alertsId)
        )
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
}
