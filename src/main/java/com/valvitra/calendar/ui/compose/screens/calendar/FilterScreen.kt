/*
 * Shows the calendar filter screen and saves the chosen filter. FilterScreen builds a working
 * FilterPreference from the view model's current importance and country selections. It keeps the
 * chosen filter name in state and passes both to FilterScreenContent inside a Scaffold whose top
 * bar follows a toolbar state. On first composition it logs an entry analytics event and sets the
 * toolbar title. applyFilter copies the edited selections into a FilterPreference, stores it
 * through the view model and logs an apply event.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valvitra.calendar.R
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeApp
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.ui.viewmodel.GroupSelectorViewModel
import com.valvitra.calendar.utils.CATEGORIES

@Composable
fun FilterScreen(navigator: Navigator, filterViewModel: FilterViewModel, groupSelectorViewModel: GroupSelectorViewModel<String>) {
    val toolbarState = rememberToolbarState()

    // Of these names, only "custom" makes the picked countries count, both in the change check and
    // in applyFilter.
    val filterList = listOf("all", "g20", "custom")

    val prePreference = filterViewModel.filterPreference
    val selectedImportance = filterViewModel.selectedImportance
    val selectedCountriesFromPicker = filterViewModel.selectedCountries
    val selectedCategories = filterViewModel.selectedCategories

    // Built only on first composition. An empty picker list falls back to the stored preference's
    // countries, so a fresh screen starts from what was saved.
    val filterPreface = remember {
        mutableStateOf(FilterPreference(selectedImportance.toSet(),
            if (selectedCountriesFromPicker.isEmpty()) prePreference.value.countries else selectedCountriesFromPicker))
    }
    // Keyed on filterPreface.value, so replacing that preference resets the selected filter to the
    // new preference's filterName and drops any unsaved choice.
    val selectedFilter = remember(filterPreface.value) { mutableStateOf(filterPreface.value.filterName) }

    // True when the current selections differ from the stored preference
    val isDataChanged = derivedStateOf {
        // Picked countries are compared only for "custom". For a named filter, a different picker
        // list alone does not count as a change.
        !(selectedCategories.toSet() == prePreference.value.categories.toSet()
            && selectedImportance.toSet() == prePreference.value.importance
            && selectedFilter.value == prePreference.value.filterName
            && (if (selectedFilter.value == "custom") selectedCountriesFromPicker.toSet() == prePreference.value.countries.toSet() else true))
    }

    Scaffold(
        topBar = {
            TETopAppBar(title = {
                if (toolbarState.showBackButton) {
                    Text(
                        modifier = Modifier.padding(start = Dimens.paddingMicro),
                        text = toolbarState.title,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.h2
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.toolbar_logo),
                        contentDescription = stringResource(R.string.loading)
                    )
                }
            },
                onNavigateUp = if (toolbarState.showBackButton) {
                    { navigator.back() }
                } else null,
                actionsRight = {
                    toolbarState.actionsRight.forEach { (icon, action) ->
                        IconButton(
                            onClick = { action() },
                            content = { Icon(painterResource(icon), "right", tint = Color.White) }
                        )
                    }
                },
                actionsLeft = { FilterTopBarActions(toolbarState)(this) },
                backgroundColor = Color.Black)
        },
        content = { FilterScreenContent(filterViewModel, groupSelectorViewModel, navigator, selectedCategories, selectedFilter, selectedCountriesFromPicker, selectedImportance, filterList, filterPreface)(it) }
    )

    // Keyed on Unit, so the entry event and the toolbar update run once each time the screen
    // enters composition, not on every recomposition.
    DisposableEffect(Unit) {
        // The selections value has the form count==countries:raw. For example, three
        // comma-separated selections with three countries gives 3==3 followed by the raw
        // selections string.
        AnalyticsEventTypeApp.App.recordEvent(
            mapOf(
                "type" to "filter-preference-entry", "selections" to "${
                    filterPreface.value.selections.split(
                        ","
                    ).size
                }" + "==${filterPreface.value.countries.size}" + ":${
                    filterPreface.value.selections
                }", "categories" to "${filterPreface.value.categories.size}" + ":${filterPreface.value.categories}", "importance" to filterPreface.value.importance
            )
        )

        toolbarState.update(filterViewModel.page + " Filter", true, null, null)

        // Kept last because its value becomes the result that DisposableEffect requires from its
        // block.
        FilterScreenDisposableEffect(selectedImportance, selectedCountriesFromPicker, selectedCategories, filterViewModel, filterPreface, selectedFilter)
    }
}

/**
 * Mutates the given preference in place before storing it, so the caller's object also holds the
 * applied values.
 */
internal fun applyFilter(
    onApplyFilter: FilterPreference,
    importanceValues: SnapshotStateList<Int>,
    selectedFilter: String,
    selectedCountriesFromPicker: SnapshotStateList<String>,
    categoriesValues: SnapshotStateList<String>,
    filterViewModel: FilterViewModel
) {
    onApplyFilter.importance = importanceValues.toSet()
    // A custom filter stores the picked countries. Any other filter stores only its name as
    // selections.
    if (selectedFilter == "custom") onApplyFilter.setCountries(selectedCountriesFromPicker)
    else onApplyFilter.selections = selectedFilter

    // Selecting no category and selecting every category both store an empty set. If CATEGORIES
    // had 5 entries and all 5 were picked, emptySet() is saved, the same as picking none.
    onApplyFilter.categories =
        if (categoriesValues.isEmpty() || categoriesValues.size == CATEGORIES.size) emptySet() else categoriesValues.toSet()

    filterViewModel.setFilterPreference(onApplyFilter)

    // Logged after the preference is stored, in the same selections, categories and importance
    // format as the entry event.
    AnalyticsEventTypeApp.App.recordEvent(
        mapOf(
            "type" to "calendar-filter-apply", "selections" to "${onApplyFilter.selections.split(",").size}" + "==${onApplyFilter.countries.size}" + ":${onApplyFilter.selections}", "categories" to "${onApplyFilter.categories.size}" + ":${onApplyFilter.categories}", "importance" to onApplyFilter.importance
        )
    )
}
