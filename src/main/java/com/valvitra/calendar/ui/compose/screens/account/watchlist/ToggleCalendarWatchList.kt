/*
 * Passes the calendar to ssoViewModel.toggleCalendarWatchList, then clears checkedItem so no row
 * stays marked after the action.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

class ToggleCalendarWatchList(
    private val ssoViewModel: SSOViewModel,
    private val calendar: Calendar,
    private val checkedItem: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        ssoViewModel.toggleCalendarWatchList(calendar)
        checkedItem.value = ""
    }
}
