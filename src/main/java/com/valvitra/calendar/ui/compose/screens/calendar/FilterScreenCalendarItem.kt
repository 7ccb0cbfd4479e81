/*
 * Renders a card of radio-style filter rows for a calendar list screen. When the "custom" filter
 * is selected and countries have been picked, it also shows a horizontal strip of those countries.
 * The caller passes in the shared Compose state: the selected filter name, the picked country list
 * and the stored preference. Tapping a row goes through onFilterClick, which sets the selection
 * directly for ordinary filters or opens the country selector for "custom". Reading selectedFilter
 * and the country list during composition makes the card recompose when either changes.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.TERadioButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.utils.extensions.capitalizeFirstCase

import okhttp3.internal.toImmutableList

class FilterScreenCalendarItem(
    private val filters: List<String>,
    private val selectedCountriesFromPicker: SnapshotStateList<String>,
    private val selectedFilter: MutableState<String>,
    private val navigator: Navigator,
    private val filterViewModel: FilterViewModel,
    private val preference: MutableState<FilterPreference>
) {
    /**
     * As an operator invoke, an instance is called like a composable function from inside a lazy
     * list item.
     */
    @Composable
    operator fun invoke(screenScope: LazyItemScope) {

        // Clipping comes before background and border, so the row ripples and content stay inside
        // the large card shape.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(AppTheme.shapes.large)
                .background(AppTheme.colors.cardBackground, AppTheme.shapes.large)
                .border(
                    width = 1.dp,
                    color = AppTheme.colors.cardBackground,
                    shape = AppTheme.shapes.large
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Rows follow the order of filters, and the index becomes part of each row's key.
            filters.forEachIndexed { index, item ->
                // Rows are recreated when the stored preference changes
                key(index, preference.value) {
                    // The clickable modifier comes before the paddings, so the whole padded row is
                    // the tap target.
                    Row(
                        modifier = Modifier
                            .clickable { onFilterClick(item, navigator, filterViewModel, selectedFilter) }
                            .padding(start = Dimens.paddingDefault, end = Dimens.paddingMicro)
                            .padding(vertical = Dimens.paddingSmall)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checked state is an exact string comparison with selectedFilter, so
                        // filter names must match it exactly, including case. Only the label text
                        // is capitalized, for display.
                        TERadioButton(selectedFilter.value == item, null)
                        Text(
                            text = item.capitalizeFirstCase(),
                            style = AppTheme.typography.body1,
                            modifier = Modifier
                                .padding(start = Dimens.paddingDefault)
                                .weight(1f)
                        )

                        // The icon appears only on the "custom" row, only while "custom" is
                        // selected and only when at least one country was picked. For example,
                        // "custom" selected with an empty list shows neither this icon nor the
                        // strip below.
                        if (item == "custom" && (selectedFilter.value == item) && selectedCountriesFromPicker.isNotEmpty()) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_add_24),
                                contentDescription = "caret",
                                modifier = Modifier
                                    .size(width = 36.dp, height = 24.dp)
                                    .border(
                                        width = 1.dp,
                                        color = AppTheme.colors.colorOnPrimary,
                                        shape = AppTheme.shapes.large
                                    ),
                                tint = AppTheme.colors.colorOnPrimary,
                            )
                            Spacer(modifier = Modifier.width(0.dp))
                        }
                    }
                }
            }


            // This uses the same condition as the icon, so the icon and the country strip appear
            // or disappear together.
            if (selectedFilter.value == "custom" && selectedCountriesFromPicker.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier
                        .padding(bottom = Dimens.paddingDefault)
                        .padding(horizontal = Dimens.paddingDefault),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
                ) {
                    // The lazy items are built from this list, while each SelectedCountryItem also
                    // receives the live state list and the selected filter.
                    val countries = selectedCountriesFromPicker.toImmutableList()
                    itemsIndexed(countries) { index, _ ->
                        SelectedCountryItem(
                            countries,
                            index,
                            selectedCountriesFromPicker,
                            selectedFilter
                        )
                    }
                }

            }
        }
    }

    /**
     * The row's item is the only per-row input; the other arguments are the same instances the
     * class already holds.
     */
    private fun onFilterClick(
        item: String,
        navigator: Navigator,
        filterViewModel: FilterViewModel,
        selectedFilter: MutableState<String>,
    ) {
        if (item == "custom") {
            // Choosing "custom" does not change selectedFilter here; the country selector is
            // opened with the view model's page value instead.
            navigator.gotoCalendarCountrySelector(filterViewModel.page)
        } else {
            // Any other filter is selected at once, which recomposes the rows so the radio marks
            // move to it.
            selectedFilter.value = item
        }
    }
}
