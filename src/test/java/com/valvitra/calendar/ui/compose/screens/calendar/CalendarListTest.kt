/*
 * Tests CalendarViewModel on its own under Robolectric, with a real PreferenceManager and with a
 * DatabaseManager and CalendarApiService built by fake. Their lambdas answer by method name and
 * hand every other method to pending. Each test first sets the preferences the view model reads:
 * timezone, last load time, filter or API key. It then builds the view model and pumps the main
 * looper through awaitUntil until a flag or state shows the load done. Finally it checks
 * calendarData or calendarUiState. Every row comes from calendar(), copied with changes where a
 * test needs them.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.service.CalendarApiService
import com.valvitra.calendar.network.repository.CalendarRepository
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.storage.database.DatabaseManager
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.fake
import com.valvitra.calendar.ui.viewmodel.pending
import com.valvitra.calendar.utils.CalendarGroup
import com.valvitra.calendar.utils.extensions.isThisMonth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarListTest {

    @Test
    fun cachedEventsAreShownUnderTheirDayInTheUsersTimezone() {
        val now = Date()
        // A zone whose date differs from UTC's at this moment: UTC+14 late in the UTC day, UTC-11 early.
        val utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY)
        // For example, at 12:00 UTC Kiritimati (UTC+14) is already at 02:00 the next day, and at
        // 03:00 UTC Pago Pago (UTC-11) is at 16:00 the day before. Either way the zone's day
        // differs from the UTC date, so grouping by UTC would fail the check.
        val zone = if (utcHour >= 11) "Pacific/Kiritimati" else "Pacific/Pago_Pago"
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.timezone = zone
        // Loaded a moment ago, so the list comes from the cache alone.
        prefs.lastCalendarLoadDate = now
        val utcNow = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now)
        // The cached event's date is the current moment written in UTC with no zone suffix.
        val cached = listOf(calendar(utcNow))
        val dao = fake<DatabaseManager> { method ->
            if (method.name == "getAllCalendars") MutableLiveData(cached) else pending(method)
        }

        val viewModel = CalendarViewModel(CalendarRepository(fake()), prefs, dao)
        awaitUntil { viewModel.isLoadedFromCache.value }

        val dayInZone = SimpleDateFormat("EEEE, MMM dd yyyy", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone(zone) }.format(now)
        // awaitUntil returns silently on timeout, so the flag is asserted here.
        assertTrue(viewModel.isLoadedFromCache.value)
        // Across all groups there must be exactly one day heading, the zone's own day. The cached
        // row must be listed under it and nowhere else twice.
        assertEquals(setOf(dayInZone), viewModel.calendarData.values.flatMap { it.keys }.toSet())
        assertEquals(cached, viewModel.calendarData.values.flatMap { it.values.flatten() }.distinct())
    }

    @Test
    fun theListKeepsOnlyEventsOfTheFilteredImportanceCountriesAndCategories() {
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.lastCalendarLoadDate = Date()
        // The filter keeps importance 3, the United States and Japan, and "Inflation". Each extra
        // row breaks exactly one of these: importance 2, Germany, or a GDP category. The kept
        // row's category "Inflation Rate" must pass the "Inflation" entry.
        prefs.calendarFilterPreference = FilterPreference(setOf(3), listOf("United States", "Japan"), setOf("Inflation"))
        val kept = calendar(utc(Date())).copy(calendarId = "1", category = "Inflation Rate")
        val cached = listOf(
            kept,
            kept.copy(calendarId = "2", importance = 2),
            kept.copy(calendarId = "3", country = "Germany"),
            kept.copy(calendarId = "4", category = "GDP Growth Rate"),
        )
        val dao = fake<DatabaseManager> { method ->
            if (method.name == "getAllCalendars") MutableLiveData(cached) else pending(method)
        }

        val viewModel = CalendarViewModel(CalendarRepository(fake()), prefs, dao)
        awaitUntil { viewModel.isLoadedFromCache.value }

        // The rows are dated now, so only the TODAY group is read.
        assertEquals(listOf(kept), viewModel.calendarData[CalendarGroup.TODAY]!!.values.flatten())
    }

    @Test
    fun aTodayOnlyRefreshReplacesTheKnownIdsAndAddsNoNewOnes() {
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        prefs.appApiKey = "key"
        // Loaded earlier this month, more than half an hour ago: read in a zone where both times fall in one month
        // (two zones six hours apart are never both in a month's first half hour).
        val loaded = Date(System.currentTimeMillis() - 31 * 60 * 1000)
        val zone = TimeZone.getDefault()
        // first() sets each zone as default in turn and keeps the first in which loaded falls in
        // this month. The outer setDefault then applies that zone again. It throws
        // NoSuchElementException if neither zone qualifies.
        TimeZone.setDefault(listOf("UTC", "GMT+06:00").map { TimeZone.getTimeZone(it) }.first { TimeZone.setDefault(it); loaded.isThisMonth() })
        prefs.lastCalendarLoadDate = loaded
        val date = utc(Date())
        val dao = fake<DatabaseManager> { method ->
            if (method.name == "getAllCalendars") MutableLiveData(listOf(calendar(date))) else pending(method)
        }
        // The service returns the known id 310101 with a new actual and an unknown id 310999. The
        // expected state holds only the updated known row.
        val fresh = listOf(calendar(date).copy(actual = "2.6%"), calendar(date).copy(calendarId = "310999"))
        val service = fake<CalendarApiService> { method -> if (method.name == "getCalendars") fresh else pending(method) }

        val viewModel = CalendarViewModel(CalendarRepository(service), prefs, dao)
        // Waits until the UI state is exactly one row whose actual is 2.6%.
        awaitUntil { viewModel.calendarUiState.value.data?.map { it.actual } == listOf("2.6%") }

        assertEquals(listOf(calendar(date).copy(actual = "2.6%")), viewModel.calendarUiState.value.data)
        // Restores the JVM default zone changed above.
        TimeZone.setDefault(zone)
    }

    private fun utc(date: Date) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 seconds. It returns
     * without failing, so callers check the result themselves.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /**
     * A fixed United States row: id 310101, importance 3, category GDP Growth Rate. The given
     * string becomes both date and lastUpdate.
     */
    private fun calendar(date: String) = Calendar(
        actual = "2.1%", calendarId = "310101", category = "GDP Growth Rate", country = "United States",
        currency = "USD", date = date, dateSpan = "0", event = "GDP Growth Rate QoQ", forecast = "1.9%",
        importance = 3, lastUpdate = date, previous = "1.8%", reference = "Q3", referenceDate = null,
        revised = null, source = null, sourceURL = null, symbol = "USGDP", teForecast = null, ticker = "GDP",
        url = null, unit = "%"
    )
}
