package com.valvitra.calendar.ui.compose.screens.market

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.ui.compose.screens.ScreenTestHost
import com.valvitra.calendar.ui.compose.screens.startFirebase
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.viewmodel.fake
import com.valvitra.calendar.utils.WebViewHelper
import com.valvitra.calendar.utils.extensions.toAppDecimalNotationString
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketDetailScreenTest {

    @get:Rule(order = 0) val host = ScreenTestHost()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun showsTheSelectedMarketAndOpensItsPageOnTheWeb() {
        val gold = Gson().fromJson<List<Market>>(
            File("../../stubs/data/markets.json").readText(),
            object : TypeToken<List<Market>>() {}.type
        ).first()
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        val markets = MarketsViewModel(MarketsRepository(fake()), prefs, fake())
        markets.selectedMarketItem.value = gold
        val accounts = AccountsViewModel(SSORepository(fake()), AlertsRepository(fake()), prefs)
        val alerts = AlertsViewModel(AlertsRepository(fake()), MarketsRepository(fake()), prefs)
        val sso = SSOViewModel(SSORepository(fake()), MarketsRepository(fake()), CalendarRepository(fake()), prefs)
        WebViewHelper.init(rule.activity)
        startFirebase()

        rule.setContent {
            AppTheme(TEViewModel(prefs)) {
                MarketDetailScreen(Navigator(rememberNavController()), markets, accounts, alerts, sso)
            }
        }

        rule.onNodeWithText(gold.name!!).assertExists()
        rule.onNodeWithText(gold.last!!.toAppDecimalNotationString()).assertExists()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("market-data.example", substring = true))
        rule.onNodeWithText("market-data.example", substring = true).performClick()

        val opened = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://market-data.example/commodity/gold", opened.dataString)
    }
}
