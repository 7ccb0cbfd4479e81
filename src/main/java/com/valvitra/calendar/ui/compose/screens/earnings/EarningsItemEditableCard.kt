/*
 * Renders one earnings entry as a tappable item whose tap acts according to the shared selection
 * state. With selection mode off and nothing checked, the tap stores the entry in the earnings
 * view model and then navigates to the detail screen. Otherwise it toggles the entry's symbol as
 * the single checked item. Either branch then resets the shared search text to null.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.utils.CalendarGroup

@Composable
internal fun BoxScope.EarningsItemEditableCard(accountsViewModel: AccountsViewModel, tab: CalendarGroup, earnings: Earnings, checkEnabled: MutableState<Boolean>, checkedItem: MutableState<String>, earningsViewModel: EarningsViewModel, navigator: Navigator, searchText: MutableState<String?>) {
    EarningsItem(earnings = earnings, timeZone = accountsViewModel.getTimezone(), onClick = {
        // Opens the details unless selection is active, otherwise toggles the checked item
        if (!checkEnabled.value && checkedItem.value.isBlank()) {
            earningsViewModel.setSelectedEarnings(earnings)
            navigator.gotoEarningsDetailScreen("Earnings")
        } else {
            // At most one symbol is checked at a time: tapping the checked symbol again sets it
            // back to "", while tapping a different entry replaces it.
            checkedItem.value = if (checkedItem.value == earnings.symbol) "" else earnings.symbol
        }
        searchText.value = null
    })
}
