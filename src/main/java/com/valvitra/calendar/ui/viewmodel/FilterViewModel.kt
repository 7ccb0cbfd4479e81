/*
 * Keeps a filter preference as Compose state for subclasses, each of which names its page. At
 * construction it copies the saved preference's countries, categories and importance into editable
 * selection lists. setFilterPreference replaces the state only when the incoming preference
 * differs, and it treats category lists as equal regardless of order.
 */
package com.valvitra.calendar.ui.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.valvitra.calendar.model.FilterPreference
import timber.log.Timber

abstract class FilterViewModel(savedFilterPreference: FilterPreference) : ViewModel() {

    val filterPreference = mutableStateOf(savedFilterPreference)

    val selectedCountries = mutableStateListOf<String>()
    val selectedCategories = mutableStateListOf<String>()
    val selectedImportance = mutableStateListOf<Int>()

    abstract val page: String

    init {
        selectedCategories.clear()
        selectedCategories.addAll(filterPreference.value.categories)
        selectedImportance.clear()
        selectedImportance.addAll(filterPreference.value.importance)
        selectedCountries.clear()
        selectedCountries.addAll(filterPreference.value.countries)
    }

    open fun setFilterPreference(preference: FilterPreference) {
        Timber.d("setting new preference: $preference")

        var changed = false

        val old = filterPreference.value

        // Selections and importance compare by list equality, so order counts for them. Categories
        // compare by size and then by membership, so old [a, b] and new [b, a] count as unchanged.
        if (old.selections != preference.selections ||
            old.importance != preference.importance ||
            old.categories.size != preference.categories.size
        )
            changed = true
        else
            changed = !preference.categories.all { old.categories.contains(it) }
        // An equivalent preference keeps the current instance
        if (changed.not()) {
            filterPreference.value = old
            return
        }

        Timber.d("Accepted new preference: $preference")
        filterPreference.value = preference
    }
}
