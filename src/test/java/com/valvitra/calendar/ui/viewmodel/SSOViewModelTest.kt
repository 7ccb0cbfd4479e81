/*
 * Checks that SSOViewModel refuses a watchlist addition once the stored list has reached
 * watchlistLimit. Instead of sending a request, it reports the limit message. The SSO service
 * proxy counts every call it gets, so a count of zero shows that no request was made. The markets
 * and calendar repositories get proxies that never answer.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import android.os.Looper
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.repository.SSORepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.WatchListType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SSOViewModelTest {

    private fun item(symbol: String) = ItemToWatch(null, null, symbol, WatchListType.INDICATORS.value)

    @Test
    fun addingPastTheWatchlistLimitGivesTheLimitMessageAndAddsNothing() {
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.email = "user@mail.example"
        prefs.watchlistLimit = 1
        // Two items against a limit of one: the list is already over the limit.
        prefs.watchList = listOf(item("AAA"), item("BBB"))
        var requests = 0
        val sso = SSORepository(fake { requests++; pending(it) })
        val viewModel = SSOViewModel(sso, MarketsRepository(fake()), CalendarRepository(fake()), prefs)

        viewModel.addWatchList(item("CCC"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            "You have reached the maximum number of indicators allowed in your watchlist.",
            viewModel.watchListActionUiState.value.error
        )
        assertEquals(0, requests)
        // The stored list is unchanged; CCC was not appended.
        assertEquals(listOf("AAA", "BBB"), prefs.watchList.map { it.symbol })

        // A list holding exactly the limit is full too.
        prefs.watchlistLimit = 2
        // With a limit of 2 and two items, DDD must be refused as well, so the request count stays
        // 0.
        viewModel.addWatchList(item("DDD"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, requests)
    }
}
