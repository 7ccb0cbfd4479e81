/*
 * Draws a bottom sheet with a drag handle, a title, a checkable list of category names, and Apply
 * and Cancel buttons. Taps edit the view model's working selection directly. Apply copies that
 * selection into a new filter preference, and Cancel rebuilds it from the stored one; both then
 * close the sheet.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.components.OutlineTextButton
import com.valvitra.calendar.ui.compose.components.OutlinedCheckableButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.utils.CATEGORIES

/**
 * Bottom sheet picking the calendar filter's category groups (the keys of CATEGORIES). Rows toggle
 * calendarViewModel.selectedCategories; "Apply" stores them in the filter preference, "Cancel"
 * puts back the applied ones.
 */
@Composable
fun CalendarCategoryFilterSheet(navigator: Navigator, calendarViewModel: CalendarViewModel) {
    // This is the view model's own mutable collection, not a copy, so each tap changes it right
    // away, before Apply.
    val selectedCategories = calendarViewModel.selectedCategories

    // Laid out top-down and centred: handle, title, list, then the two buttons.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 40 by 4 dp rounded bar in the outline colour that serves as the sheet's drag handle.
        Box(
            Modifier
                .padding(Dimens.paddingNano)
                .size(40.dp, 4.dp)
                .clip(shape = CircleShape)
                .background(color = AppTheme.colors.outline)
        )
        // The sheet's title.
        Text(
            text = "Categories",
            modifier = Modifier.padding(Dimens.paddingDefault),
            style = AppTheme.typography.h3
        )
        // weight(1f, fill = false) lets a long list shrink so the buttons stay on screen, while a
        // short list takes only the height it needs.
        LazyColumn(Modifier.weight(1f, fill = false)) {
            // Rows follow the key order of CATEGORIES. Checking contains before add keeps a
            // category from being added twice.
            items(CATEGORIES.keys.toList()) { category ->
                OutlinedCheckableButton(
                    text = category,
                    isSelected = selectedCategories.contains(category),
                    modifier = Modifier.padding(
                        horizontal = Dimens.paddingDefault,
                        vertical = Dimens.paddingNano
                    ),
                    onClick = {
                        if (selectedCategories.contains(category)) selectedCategories.remove(category)
                        else selectedCategories.add(category)
                    })
            }
        }
        // Full-width primary button.
        FilledTextButton(
            text = "Apply",
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault)
                .padding(top = Dimens.paddingMedium, bottom = Dimens.paddingDefault)
                .fillMaxWidth(),
        ) {
            // toSet stores a separate copy, so later taps do not reach the saved preference. An
            // empty selection stores empty categories, which isNotFiltered counts as all
            // categories.
            calendarViewModel.setFilterPreference(
                calendarViewModel.filterPreference.value.copy(categories = selectedCategories.toSet())
            )
            // The sheet closes only after the preference is stored.
            navigator.back()
        }
        // Clearing first and then adding the stored categories discards any taps made since the
        // last Apply before the sheet closes.
        OutlineTextButton(
            text = "Cancel",
            onClick = {
                selectedCategories.clear()
                selectedCategories.addAll(calendarViewModel.filterPreference.value.categories)
                navigator.back()
            },
            modifier = Modifier
                .padding(horizontal = Dimens.paddingDefault)
                .padding(bottom = Dimens.paddingMedium)
                .fillMaxWidth()
        )
    }
}
