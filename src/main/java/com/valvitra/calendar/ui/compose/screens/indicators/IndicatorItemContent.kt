/*
 * Builds the content lambda for one row of an indicator list and picks between a country row and a
 * category row depending on whether a category is given. Both rows get the same click handler,
 * which writes to the calendar view model, calls the navigator and updates two MutableState
 * holders that belong to the caller. The caller's search text is cleared and its details flag is
 * set on every click.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.toCalendar
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

/**
 * On click, the converted indicator is stored as selectedCalendar before navigation runs. Then
 * goingToDetailsView is set to true and searchText is reset to null.
 */
@Composable
internal fun LazyItemScope.IndicatorItemContent(
    category: String?,
    indicator: Indicator,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    searchText: MutableState<String?>,
    goingToDetailsView: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    val onClick: () -> Unit = {
        calendarViewModel.selectedCalendar = indicator.toCalendar()
        navigator.gotoCalendarDetailsScreen()
        goingToDetailsView.value = true
        searchText.value = null
    }
    if (category.isNullOrBlank()) {
        // A null category, an empty one or one that is only whitespace such as "  " all take this
        // branch.
        CountryIndicatorItem(
            indicator = indicator,
            timeZone = accountsViewModel.timezone,
            onClick = onClick,
        )
    } else {
        // Both item types share the same click handler.
        CategoryIndicatorItem(
            indicator = indicator,
            timeZone = accountsViewModel.timezone,
            onClick = onClick,
        )
    }
}
