/*
 * Click handler for a calendar row that toggles the row's checked state while selection mode is on
 * or a row is checked, and otherwise opens calendar details.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

class OpenCalendarOrToggle(
    private val symbol: String,
    private val calendarViewModel: CalendarViewModel,
    private val calendar: Calendar,
    private val navigator: Navigator,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A checkedItem holding only whitespace counts as nothing checked.
        if (checkEnabled.value || checkedItem.value.isNotBlank()) {
            checkedItem.value = if (checkedItem.value == symbol) "" else symbol
        } else {
            // The calendar is set on the view model before navigation starts.
            calendarViewModel.setSelectedCalendar(calendar)
            navigator.gotoCalendarDetailsScreen()
        }
    }
}
