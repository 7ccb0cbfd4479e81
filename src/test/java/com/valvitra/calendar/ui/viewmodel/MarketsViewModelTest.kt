package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.utils.MarketType
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketsViewModelTest {

    @Test
    fun dailyUpdateReloadsOnlyTheTypesNotRefreshedToday() {
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        val yesterday = Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        prefs.marketsRefreshDate = mapOf(MarketType.COMMODITIES to Date(), MarketType.BONDS to yesterday)
        val viewModel = MarketsViewModel(MarketsRepository(fake()), prefs, fake())

        viewModel.dailyUpdate()

        val loading = viewModel.marketUiState.filterValues { it.isLoading }.keys
        assertEquals(setOf(MarketType.CURRENCIES, MarketType.INDEXES, MarketType.BONDS, MarketType.CRYPTO), loading)
    }
}
