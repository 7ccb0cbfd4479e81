/*
 * Renders the body of a filter screen as a scrolling list of sections, built from a view model and
 * selection state that the caller owns. A categories section appears only for a CalendarViewModel,
 * a countries section always appears, and a last row edits the importance levels. Each section
 * opens a picker through groupSelectorViewModel or a child item, and that picker writes its result
 * back into the shared snapshot lists. Because those lists are snapshot state, writing to them
 * recomposes the labels shown here. Importance is stored as the integers 1 to 3 and is turned into
 * labels only for display and for the picker.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.ui.viewmodel.GroupSelectorViewModel

/**
 * Implements the composable function type (PaddingValues) -> Unit, so an instance can be called
 * wherever such a content lambda is expected. The class keeps no state of its own: every list and
 * MutableState is read or changed in place, and callers see the changes.
 */
internal class FilterScreenContent(
    private val filterViewModel: FilterViewModel,
    private val groupSelectorViewModel: GroupSelectorViewModel<String>,
    private val navigator: Navigator,
    private val selectedCategories: SnapshotStateList<String>,
    private val selectedFilter: MutableState<String>,
    private val selectedCountriesFromPicker: SnapshotStateList<String>,
    private val importance: SnapshotStateList<Int>,
    private val filters: List<String>,
    private val preference: MutableState<FilterPreference>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(p1: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) lets the list fill whatever height the Column has left and scroll within
            // it.
            LazyColumn(
                Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.paddingDefault)
            ) {
                // The categories header, picker row and divider are emitted only when the view
                // model is a CalendarViewModel.
                if (filterViewModel is CalendarViewModel) {
                    item(content = `ComposableSingletons$FilterScreenKt`.CategoriesHeader)
                    item {
                        // Builds the child item and then invokes it with the LazyItemScope
                        // receiver.
                        CategoryFilterItem(
                            groupSelectorViewModel,
                            navigator,
                            selectedCategories
                        )(this)
                    }
                    item {
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = Dimens.paddingTen, bottom = Dimens.paddingMicro),
                            thickness = 1.dp
                        )
                    }
                }
                item(content = `ComposableSingletons$FilterScreenKt`.CountriesHeader)
                item {
                    FilterScreenCalendarItem(
                        filters,
                        selectedCountriesFromPicker,
                        selectedFilter,
                        navigator,
                        filterViewModel,
                        preference
                    )(this)
                }
                item {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Dimens.paddingTen, bottom = Dimens.paddingMicro),
                        thickness = 1.dp
                    )
                }
                // EarningsViewModel gets a market capitalization header and every other view model
                // gets an impact header, while the row below is the same for both.
                if(filterViewModel is EarningsViewModel) {
                    item(content = `ComposableSingletons$FilterScreenKt`.MarketCapitalizationHeader)
                } else {
                    item(content = `ComposableSingletons$FilterScreenKt`.ImpactHeader)
                }
                item {
                    // The map from level to label is rebuilt on each composition. For an
                    // EarningsViewModel the levels are Small/Medium/Large, and for any other view
                    // model they are Low/Medium/High.
                    val importanceOptions = mapOf(
                        1 to if(filterViewModel is EarningsViewModel) "Small" else "Low",
                        2 to "Medium",
                        3 to if(filterViewModel is EarningsViewModel) "Large" else "High"
                    )
                    Row(
                        modifier = Modifier
                            .clip(AppTheme.shapes.large)
                            .background(AppTheme.colors.cardBackground, AppTheme.shapes.large)
                            .padding(Dimens.paddingDefault)
                            .fillMaxWidth()
                            .clickable {
                                // The picker receives every label in key order (1, 2, 3) and the
                                // current selection converted to labels. A stored level outside 1
                                // to 3 is passed as "...", which matches none of the options.
                                val items = importanceOptions.values.toList()
                                val selectedItems = importance.map {
                                    importanceOptions[it] ?: "..."
                                }
                                groupSelectorViewModel.launch(
                                    navigator,
                                    "Importance",
                                    "Select the filters for Impact. Press done when you finish making your selections.",
                                    items,
                                    selectedItems
                                ) { selected ->
                                    importance.clear()
                                    // Maps option labels back to importance levels
                                    val imps = importanceOptions.entries.associate { (k, v) ->
                                        v to k
                                    }
                                    // The list is cleared first so the picker's result replaces
                                    // the old selection instead of adding to it. Each label is
                                    // mapped back through the inverted map, so ["Medium", "High"]
                                    // becomes [2, 3], and a label that is not in the map is stored
                                    // as 0.
                                    importance.addAll(selected.map {
                                        imps[it] ?: 0
                                    })
                                }
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Importance",
                            modifier = Modifier.weight(1f),
                            style = AppTheme.typography.body1
                        )
                        // The summary sorts a copy of the levels before joining them. For example,
                        // [3, 1] shows "Low/High", or "Small/Large" for earnings, and an empty
                        // list shows an empty string.
                        Text(
                            importance.sorted().map {
                                importanceOptions[it] ?: "..."
                            }.joinToString("/") { it },
                            modifier = Modifier
                                .padding(end = Dimens.paddingMicro),
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.body1
                        )
                        // The chevron is drawn only as a visual hint; the click itself is handled
                        // by the whole Row.
                        Icon(
                            painter = painterResource(id = R.drawable.round_chevron_right_24),
                            contentDescription = "caret",
                            modifier = Modifier.size(24.dp),
                            tint = AppTheme.colors.colorOnPrimary
                        )
                    }
                }
            }
        }
    }
}
