/*
 * Checks that selecting an earnings entry makes EarningsViewModel fetch that symbol's past results
 * through EarningsRepository and publish them as the snapshots UI state. The service is a
 * reflective proxy that answers only getEarningsByTickers, returning the fixed list, and leaves
 * every other call pending. That way the state can be filled only by that one call. The other
 * dependencies get default proxies that never answer.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.repository.EarningsRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.service.EarningsApiService
import com.valvitra.calendar.storage.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EarningsViewModelTest {

    /**
     * Builds an Earnings from JSON through Gson, so the test needs no constructor; only Symbol,
     * Date and FiscalReference are set.
     */
    private fun earnings(symbol: String, date: String) =
        Gson().fromJson("""{"Symbol":"$symbol","Date":"$date","FiscalReference":"Quarterly"}""", Earnings::class.java)

    @Test
    fun selectingAnEarningLoadsItsPastResultsOverTheRangeAsSnapshots() {
        val past = listOf(earnings("AAA:US", "2026-01-20T00:00:00"), earnings("AAA:US", "2026-04-20T00:00:00"))
        var rangeSent = false
        val service = fake<EarningsApiService> { method ->
            if (method.name == "getEarningsByTickers") {
                // tickers, start date, end date and the continuation
                rangeSent = method.parameterCount == 4
                past
            } else pending(method)
        }
        val viewModel = EarningsViewModel(
            EarningsRepository(service), MarketsRepository(fake()),
            PreferenceManager(RuntimeEnvironment.getApplication()), fake()
        )

        viewModel.setSelectedEarnings(past.first())
        // Idling the main looper runs the work that setSelectedEarnings posted, so the state is
        // read after it settles.
        shadowOf(Looper.getMainLooper()).idle()

        val snapshots = viewModel.selectedEarningsSnapshotsUiState.value
        assertFalse(snapshots.isLoading)
        assertEquals(past, snapshots.data)
        // rangeSent stays false if the method was never called, so this also proves that the fetch
        // happened.
        assertEquals(true, rangeSent)
    }
}
