/*
 * Draws one clickable card row for a lazy list, showing a label, how many categories are picked,
 * and a chevron. The selection lives in a shared SnapshotStateList, so the count redraws whenever
 * that list changes. A click passes the navigator, the keys of CATEGORIES as the options, and a
 * copy of the current selection to the group selector view model. Its callback then writes the
 * result back into the same list.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.GroupSelectorViewModel
import com.valvitra.calendar.utils.CATEGORIES

// Row showing the number of selected categories; a click opens the group selector.
class CategoryFilterItem(
    private val groupSelectorViewModel: GroupSelectorViewModel<String>,
    private val navigator: Navigator,
    private val selectedCategories: SnapshotStateList<String>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Clip comes first so the background and the click ripple stay inside the large shape. The
        // clickable comes after the padding, so its hit area and ripple cover only the padded-in
        // content.
        val modifier = Modifier.clip(
            AppTheme
                .shapes
                .large
        )
            .background(
                AppTheme
                    .colors
                    .cardBackground,
                AppTheme
                    .shapes
                    .large
            )
            .padding(Dimens.paddingDefault)
            .fillMaxWidth()
            .clickable {
                // toList() hands the selector a copy, so the selector cannot change the live list
                // until the callback runs.
                groupSelectorViewModel.launch(
                    navigator,
                    "Categories",
                    "Select the categories you would like to use as filters. Press done when you finish making your selections.",
                    CATEGORIES.keys.toList(),
                    selectedCategories.toList(),
                ) {
                    // Clearing and refilling changes the shared list in place, so every holder of
                    // it sees the new selection and this row recomposes.
                    selectedCategories.clear()
                    selectedCategories.addAll(it)
                }
            }

        val alignment = Alignment.CenterVertically
        val arrangement = Arrangement.Start
        // Reading size here subscribes this composition to the list; with three picks the row
        // reads "3 selected".
        val selectedCategoriesSize = selectedCategories.size

        Row(modifier, arrangement, alignment) {
            // A weight of 1 with fill takes all leftover width, which pushes the count and the
            // chevron to the end of the row.
            Text("Categories",
                Modifier
                    .weight(1.0f, true),
                style = AppTheme
                    .typography
                    .body1
            )
            Text("$selectedCategoriesSize selected",
                Modifier
                    .padding(end = Dimens.paddingMicro),
                AppTheme
                    .colors
                    .textHint,
                style = AppTheme
                    .typography
                    .body1
            )

            Icon(
                painterResource(R.drawable.round_chevron_right_24),
                "caret",
                Modifier
                    .size(24.dp, 24.dp),
                AppTheme
                    .colors
                    .colorOnPrimary
            )
        }
    }
}
