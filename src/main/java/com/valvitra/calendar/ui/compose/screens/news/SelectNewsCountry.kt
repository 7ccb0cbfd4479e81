/*
 * Returns a click handler that sets the country filter from the item's country; a null or already
 * selected country changes nothing.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.valvitra.calendar.network.News

@Suppress("FunctionName")
internal fun selectedCountry(
    news: News,
    newsFilterTabs: SnapshotStateList<String>,
    countryState: MutableState<String?>,
    categoryState: MutableState<String?>
): () -> Unit = {
    news.country?.let { country ->
        if (country != countryState.value) {
            // newsFilterTabs must hold at least three entries here, or subList(0, 3) throws
            // IndexOutOfBoundsException.
            countryState.value = country
            // A category from the first three tabs is dropped when a country is chosen
            if (categoryState.value in newsFilterTabs.subList(0, 3)) {
                // A category outside the first three tabs is kept alongside the new country.
                categoryState.value = null
            }
        }
    }
    Unit
}
