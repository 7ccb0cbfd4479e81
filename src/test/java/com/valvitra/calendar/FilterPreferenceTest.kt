/*
 * Checks FilterPreference's stored selections string for a custom pick and for its two named
 * shortcuts.
 */
package com.valvitra.calendar

import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import com.valvitra.calendar.utils.LIST_OF_G20_COUNTRIES
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The calendar filter stores picked countries as indexes into LIST_OF_COUNTRIES, so a saved
 * filter must read back as the same countries.
 */
class FilterPreferenceTest {

    @Test
    fun pickedCountriesAreStoredAsListIndexesAndReadBack() {
        val preference = FilterPreference(emptySet(), listOf("Japan", "Brazil"))

        // Japan and Brazil sit at indexes 3 and 9 of LIST_OF_COUNTRIES, joined by a comma. A pick
        // that matches no shortcut is named custom.
        assertEquals("3,9", preference.selections)
        assertEquals(setOf("Japan", "Brazil"), preference.countries)
        assertEquals("custom", preference.filterName)
    }

    @Test
    fun everyCountryOrTheG20AreStoredByName() {
        val all = FilterPreference(emptySet(), LIST_OF_COUNTRIES)
        // Reversing the order shows the g20 shortcut depends on the set of countries, not their
        // order.
        val g20 = FilterPreference(emptySet(), LIST_OF_G20_COUNTRIES.reversed())

        // Picking every country stores the word all instead of one index per country.
        assertEquals("all", all.selections)
        assertEquals(LIST_OF_COUNTRIES.toSet(), all.countries)
        assertEquals("g20", g20.selections)
        assertEquals(LIST_OF_G20_COUNTRIES.toSet(), g20.countries)
    }
}
