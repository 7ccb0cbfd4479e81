/*
 * Holds the filter screen's selection state and hands it to applyFilter when Compose disposes the
 * effect. The class keeps references to the mutable states rather than their values, so the values
 * applied are whatever the selection holds at disposal.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.ui.viewmodel.FilterViewModel

/** Applies the current filter selection when the filter screen's effect is disposed. */
class FilterScreenDisposableEffect(
    private val importance: SnapshotStateList<Int>,
    private val selectedCountriesFromPicker: SnapshotStateList<String>,
    private val selectedCategories: SnapshotStateList<String>,
    private val filterViewModel: FilterViewModel,
    private val preferenceState: MutableState<FilterPreference>,
    private val selectedFilterState: MutableState<String>,
) : DisposableEffectResult {
    /**
     * Compose calls this once the effect leaves composition or its keys change.
     */
    override fun dispose() {
        // The .value reads happen here, not at construction, so later edits are included; the
        // three lists are passed as the live state lists.
        applyFilter(
            preferenceState.value,
            importance,
            selectedFilterState.value,
            selectedCountriesFromPicker,
            selectedCategories,
            filterViewModel,
        )
    }
}
