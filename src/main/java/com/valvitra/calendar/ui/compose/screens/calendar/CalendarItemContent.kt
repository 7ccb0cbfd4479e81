/*
 * Renders one calendar entry through CalendarItem and decides its line limit, alert badge and tap
 * behaviour. The caller owns the check-mode flag, the checked item id and the search text, and
 * this composable both reads and writes them. A tap either opens the details screen or toggles
 * this entry's check.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.utils.CalendarGroup

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BoxScope.CalendarItemContent(
    accountsViewModel: AccountsViewModel,
    tab: CalendarGroup,
    calendar: Calendar,
    alertsData: List<Alert>,
    checkEnabled: MutableState<Boolean>,
    checkedItem: MutableState<String>,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    searchText: MutableState<String?>
) {
    val timezone = accountsViewModel.timezone
    // While check mode is on, each entry collapses to a single line; otherwise text may wrap
    // freely.
    val maxLines = when (checkEnabled.value) {
        true -> 1
        false -> Int.MAX_VALUE
    }
    // On the watchlist tab the badge stays hidden even when a matching alert exists.
    val alertsEnabled = tab != CalendarGroup.WATCHLIST
    // An alert matches when its calendar id is absent or equal, and country and category agree
    val alertsActive = remember(calendar.calendarId, alertsData) {
        alertsData.any { alert ->
            when {
                alert.calendarId?.equals(calendar.calendarId) == false -> false
                // Country and category are compared ignoring case, so "US" matches "us".
                alert.country.equals(calendar.country, ignoreCase = true).not() -> false
                alert.category.equals(calendar.category, ignoreCase = true).not() -> false
                else -> true
            }
        }
    }

    CalendarItem(
        calendar = calendar,
        timeZone = timezone,
        maxLines = maxLines,
        showAlert = alertsEnabled && alertsActive,
        onClick = remember(checkEnabled, checkedItem, calendar, calendarViewModel, navigator, searchText) {
            fun() {
                when {
                    // Details open only when check mode is off and nothing is checked. Otherwise,
                    // with "abc" checked, tapping "abc" clears the check to "" and tapping "xyz"
                    // moves it to "xyz".
                    !checkEnabled.value && checkedItem.value.isBlank() -> {
                        calendarViewModel.setSelectedCalendar(calendar)
                        navigator.gotoCalendarDetailsScreen()
                    }

                    // Toggle the checked state of this item
                    else -> checkedItem.value =
                        if (checkedItem.value == calendar.calendarId) "" else calendar.calendarId
                }
                // Both branches end by resetting the search text to null, which SearchField shows
                // as an empty field.
                searchText.value = null
            }
        }
    )
}
