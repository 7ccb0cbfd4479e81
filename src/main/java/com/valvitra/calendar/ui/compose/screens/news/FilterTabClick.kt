package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal fun filterTabsClick(
    index: Int,
    tab: String,
    categoryState: MutableState<String?>,
    countryState: MutableState<String?>
): () -> Unit = {
    // Tabs after the first three clear the matching filter; the first three select a category
    if (index > 2) {
        // Only a filter equal to this tab's label is cleared; other selections stay.
        if (tab == categoryState.value) {
            categoryState.value = null
        }
        if (tab == countryState.value) {
            countryState.value = null
        }
    } else {
        // Picking a category always resets the country filter.
        categoryState.value = tab
        countryState.value = null
    }
}
