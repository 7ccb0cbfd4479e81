/*
 * Checks two calendar screen rules as plain function calls under Robolectric, with no screen
 * composed. filterCalendar decides whether a Calendar entry passes a search term. applyFilter
 * writes a filter pick into a FilterViewModel's filterPreference, which the second test then reads
 * back.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.runtime.mutableStateListOf
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.utils.CATEGORIES
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarScreenRulesTest {

    @Test
    fun searchNarrowsTheListByEventCountryOrCountryCode() {
        val gdp = calendar(event = "GDP Growth Rate", country = "United States")
        // A null term keeps the entry, so the row passes before anything is typed.
        assertTrue(filterCalendar(null, gdp))
        assertTrue(filterCalendar("growth", gdp))
        // Neither the event nor the country name contains "us", so this padded term can only match
        // through the country's code; the spaces are trimmed before matching.
        assertTrue(filterCalendar(" us ", gdp))
        assertTrue(filterCalendar("USA", gdp))
        assertFalse(filterCalendar("japan", gdp))
    }

    @Test
    fun appliedFilterKeepsPickedCountriesAndTakesAllCategoriesAsNoCategoryFilter() {
        // The subclass gives page a value. Because it starts from an all-empty preference,
        // anything found in filterPreference afterwards came from applyFilter.
        val filterViewModel = object : FilterViewModel(FilterPreference(emptySet(), "all", emptySet())) {
            override val page = "Calendar"
        }
        val picked = mutableStateListOf(LIST_OF_COUNTRIES[2], LIST_OF_COUNTRIES[5])

        // The arguments are the starting preference, importance levels 2 and 3, the "custom" mode,
        // the two picked countries, and every key of CATEGORIES as the picked categories.
        applyFilter(
            FilterPreference(emptySet(), "all", emptySet()),
            mutableStateListOf(2, 3),
            "custom",
            picked,
            mutableStateListOf<String>().apply { addAll(CATEGORIES.keys) },
            filterViewModel
        )

        val applied = filterViewModel.filterPreference.value
        assertEquals(picked.toSet(), applied.countries)
        assertEquals(setOf(2, 3), applied.importance)
        // Picking every category is stored as an empty set, which means no category filter at all.
        assertTrue(applied.categories.isEmpty())
    }

    private fun calendar(event: String, country: String) = Calendar(
        actual = null, calendarId = "1", category = "GDP Growth Rate", country = country, currency = null,
        date = "2026-12-16T13:30:00", dateSpan = "0", event = event, forecast = null, importance = 3,
        lastUpdate = null, previous = null, reference = "Q3", referenceDate = null, revised = null, source = null,
        sourceURL = null, symbol = "USGDP", teForecast = null, ticker = "GDP", url = null, unit = "%"
    )
}
