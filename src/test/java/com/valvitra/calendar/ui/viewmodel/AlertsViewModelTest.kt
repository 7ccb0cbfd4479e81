/*
 * Checks how AlertsViewModel groups fetched alerts by type in alertsData, and that creating a
 * market alert keeps the existing alert in its group. The repositories are built on fake services
 * that answer by method name and pass any other call to pending. until pumps the main looper so
 * the view model's state can settle before the assertions.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.network.repository.AlertsRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.storage.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertsViewModelTest {

    /**
     * Only the type and symbol vary between alerts. The symbol is also the single entry in titles,
     * which the second test reads.
     */
    private fun alert(type: String?, symbol: String) =
        Alert(true, type, null, symbol, null, null, null, false, null, listOf(symbol), null)

    /**
     * Idles the main looper every 20 ms for up to 10 s until the condition holds. It does not fail
     * on timeout and leaves that to the assertions after it.
     */
    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun fetchedAlertsAreGroupedByTypeWithUntypedOnesUnderIndicator() {
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.email = "user@mail.example"
        val alerts = listOf(alert("indicator", "AAA"), alert("market", "BBB:CUR"), alert(null, "CCC"))
        // The fake answers getAlerts by the called method's name, and any other method goes to
        // pending.
        val repository = AlertsRepository(fake { if (it.name == "getAlerts") alerts else pending(it) })
        val viewModel = AlertsViewModel(repository, MarketsRepository(fake { emptyList<Any>() }), prefs)

        viewModel.fetchAlerts()
        until { viewModel.alertsUiState.value.data != null && !viewModel.alertsUiState.value.isLoading }

        // The alert with a null type lands under indicator after the typed one, keeping the
        // fetched order: AAA, then CCC.
        assertEquals(listOf("AAA", "CCC"), viewModel.alertsData["indicator"]?.map { it.symbol })
        assertEquals(listOf("BBB:CUR"), viewModel.alertsData["market"]?.map { it.symbol })
    }

    @Test
    fun aNewMarketAlertOnASymbolWithAnAlertKeepsTheOtherInTheGroupedAlerts() {
        // the alert's analytics event needs Firebase, as BaseApplication starts it
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.email = "user@mail.example"
        val repository = AlertsRepository(fake {
            when (it.name) {
                "getAlerts" -> listOf(alert("market", "BBB:CUR"))
                "subscribeMarkets" -> listOf("BBB:CUR above 2")
                else -> pending(it)
            }
        })
        val viewModel = AlertsViewModel(repository, MarketsRepository(fake { emptyList<Any>() }), prefs)
        viewModel.fetchAlerts()
        until { viewModel.alertsData["market"] != null && !viewModel.alertsUiState.value.isLoading }

        // a new alert is sent with no titles: the server gives them
        viewModel.createMarketAlert(MarketAlertSubscriptionRequest(null, null, null, null, "above", "BBB:CUR", null, "2"), edited = false)
        // Waits on the action state's success flag rather than on alertsData.
        until { viewModel.alertActionUiState.value.success == true }

        // The market group now holds the fetched alert, titled [BBB:CUR], followed by the new one
        // titled with the subscribeMarkets reply: two alerts in all.
        assertEquals(listOf(listOf("BBB:CUR"), listOf("BBB:CUR above 2")), viewModel.alertsData["market"]?.map { it.titles })
        assertEquals(2, viewModel.alertsUiState.value.data?.size)
    }
}
