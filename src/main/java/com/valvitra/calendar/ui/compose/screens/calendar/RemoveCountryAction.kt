package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Removes a country from the picked list; falls back to the "all" filter once the list is empty.
class RemoveCountryAction(
    private val selectedCountriesFromPicker: SnapshotStateList<String>,
    private val country: String,
    private val selectedFilter: MutableState<String>
)  : Function0<Unit> {
    override fun invoke() {
        // Only the first matching entry is removed.
        selectedCountriesFromPicker.remove(country)

        // Checked after removal, so removing the last country switches the filter to "all".
        if (selectedCountriesFromPicker.isEmpty()) {
            selectedFilter.value = "all"
        }
    }
}
