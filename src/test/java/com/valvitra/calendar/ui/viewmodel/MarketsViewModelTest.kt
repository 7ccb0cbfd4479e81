/*
 * Tests MarketsViewModel's daily refresh choice, weekly cache purge and live tick handling. The
 * database is a reflective DatabaseManager proxy that records every call by name and first
 * argument. Market fixtures are read from a JSON file relative to the working directory. Refresh
 * and clean-up dates are written into a real PreferenceManager before each view model is built.
 * Results that arrive later are awaited with until, which idles the main looper and polls.
 */
package com.valvitra.calendar.ui.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.network.repository.MarketsRepository
import com.valvitra.calendar.network.service.MarketsApiService
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.extensions.isToday
import java.io.File
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketsViewModelTest {

    private val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
    private val markets: List<Market> = Gson().fromJson(
        File("../../stubs/data/markets.json").readText(), object : TypeToken<List<Market>>() {}.type
    )
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** The database calls made, by name with their first argument. */
    private val dbCalls: MutableList<Pair<String, Any?>> = Collections.synchronizedList(mutableListOf())
    /**
     * Calls go into a synchronized list so the test thread can read it while other threads append.
     */
    private val db = Proxy.newProxyInstance(DatabaseManager::class.java.classLoader, arrayOf(DatabaseManager::class.java)) { _, method, args ->
        dbCalls += method.name to args?.firstOrNull()
        // getAllMarkets gets a MutableLiveData that never emits; every other call returns null.
        if (method.name == "getAllMarkets") MutableLiveData<List<Market>>() else null
    } as DatabaseManager

    /**
     * Up to 200 rounds of idling plus a 25 ms sleep, about five seconds, before failing with
     * AssertionError.
     */
    private fun until(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun dailyUpdateReloadsOnlyTheTypesNotRefreshedToday() {
        val yesterday = Date(System.currentTimeMillis() - day)
        // Commodities was refreshed today and bonds yesterday; the other types have no entry, so
        // all but commodities should reload.
        prefs.marketsRefreshDate = mapOf(MarketType.COMMODITIES to Date(), MarketType.BONDS to yesterday)
        val viewModel = MarketsViewModel(MarketsRepository(fake()), prefs, fake())

        viewModel.dailyUpdate()

        // Read without idling: the service proxy never answers, so every reloaded type stays
        // loading.
        val loading = viewModel.marketUiState.filterValues { it.isLoading }.keys
        assertEquals(setOf(MarketType.CURRENCIES, MarketType.INDEXES, MarketType.BONDS, MarketType.CRYPTO), loading)
    }

    @Test
    fun aTypesCachedMarketsArePurgedOnlyWhenTheLastCleanUpIsOverAWeekOld() {
        val sixDaysAgo = Date(System.currentTimeMillis() - 6 * day)
        // Commodities was last cleaned eight days ago, past a week; bonds six days ago, within it.
        prefs.marketsCleanupDate = mapOf(
            MarketType.COMMODITIES to Date(System.currentTimeMillis() - 8 * day), MarketType.BONDS to sixDaysAgo
        )
        val service = fake<MarketsApiService> { markets }
        val viewModel = MarketsViewModel(MarketsRepository(service), prefs, db)

        viewModel.reload(MarketType.COMMODITIES)
        viewModel.reload(MarketType.BONDS)
        // Two inserts mean both reloads finished, so any delete is already recorded by then.
        until { dbCalls.count { it.first == "insertAllMarkets" } == 2 }

        assertEquals(listOf("commodities"), dbCalls.filter { it.first == "deleteAllMarketType" }.map { it.second })
        assertTrue(prefs.marketsCleanupDate[MarketType.COMMODITIES]!!.isToday())
        // Compared in whole seconds: the bonds clean-up date must stay as set, not move to today.
        assertEquals(sixDaysAgo.time / 1000, prefs.marketsCleanupDate[MarketType.BONDS]!!.time / 1000)
    }

    @Test
    fun aTickUpdatesOnlyTheListedMarketOfItsSymbol() {
        val viewModel = MarketsViewModel(MarketsRepository(fake()), prefs, db)
        // Seeds the first two fixture markets as listed; the destructuring below needs the file to
        // hold at least two.
        markets.take(2).forEach { viewModel.allMarketData[it.symbol] = it }
        val (gold, oil) = markets

        // A tick whose symbol is not in allMarketData must be dropped, not added.
        viewModel.updateMarket(JSONObject("""{"s":"NOPE:XX","p":"1","nch":"1","pch":"1","dt":"0"}"""))
        viewModel.updateMarket(JSONObject("""{"s":"${gold.symbol}","p":"2700.5","nch":"62.4","pch":"2.36","dt":"1765000000000"}"""))
        // The update is not visible at once, so the test polls until last holds the new price.
        until { viewModel.allMarketData[gold.symbol]!!.last == 2700.5 }

        val ticked = viewModel.allMarketData[gold.symbol]!!
        assertEquals(62.4, ticked.dailyChange)
        assertEquals(2.36, ticked.dailyPercentualChange)
        assertEquals(oil, viewModel.allMarketData[oil.symbol])
        assertFalse(viewModel.allMarketData.containsKey("NOPE:XX"))
        // Only the gold tick is stored: one insertMarket call whose argument is the updated
        // Market.
        assertEquals(listOf(ticked), dbCalls.filter { it.first == "insertMarket" }.map { it.second })
    }
}
