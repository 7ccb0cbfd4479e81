/*
 * Draws a calendar entry inside the editable card as a CalendarItem on the theme's card
 * background, using the account's time zone. It works out whether any stored alert covers this
 * calendar and limits the alert quantity while a check or selection is active. It also wires two
 * click handlers that both receive checkEnabled and checkedItem, so a click can clear or change
 * the shared selection that WatchListCardContent reads.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

internal class WatchListDeleteContent(
    private val accountsViewModel: AccountsViewModel,
    private val calendar: Calendar,
    private val alertsData: List<Alert>,
    private val symbol: String,
    private val calendarViewModel: CalendarViewModel,
    private val navigator: Navigator,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>
) : Function3<androidx.compose.foundation.layout.BoxScope, Composer?, Int, Unit> {

        @Composable
        override fun invoke(scope: BoxScope, composer: Composer?, changed: Int) {
            // alertsAdded is cached by calendarId and alertsData, so a calendar whose country or
            // category changes under the same id keeps the old result; country and category are
            // compared ignoring case, e.g. an alert with country "de" matches a calendar with
            // "DE". alertsQuantity is 1 while checkEnabled is true or checkedItem holds non-blank
            // text, otherwise Int.MAX_VALUE; a checkedItem of only spaces counts as blank.
            CalendarItem(
                calendarItem = calendar,
                timeZone = accountsViewModel.getTimezone(),
                modifier = Modifier.background(AppTheme.colors.cardBackground),
                false,
                false,
                alertsAdded = remember(calendar.calendarId, alertsData) {
                    // An alert without a calendar id matches on country and category alone
                    alertsData.any {
                        (it.calendarId == null || it.calendarId == calendar.calendarId)
                                && it.country.equals(calendar.country, ignoreCase = true)
                                && it.category.equals(calendar.category, ignoreCase = true)
                    }
                },
                false,
                alertsQuantity = if(checkEnabled.value || checkedItem.value.isNotBlank()) 1 else Int.MAX_VALUE,
                0,
                onClick = remember {
                    // Remembered with no keys, so the handler from the first composition stays for
                    // this item's lifetime, holding the two states it was given then.
                    WatchListCheckReset(
                        checkedItemMenu = checkedItem,
                        checkEnabledMenu = checkEnabled
                    )
                },
                onClickAlertsIcon = remember(symbol, calendarViewModel, calendar, navigator) {
                    // Rebuilt when symbol, calendarViewModel, calendar or navigator changes; the
                    // two states are passed in but are not keys.
                    WatchListCalendarAction(
                        symbol = symbol,
                        calendarViewModel = calendarViewModel,
                        calendar = calendar,
                        navigator = navigator,
                        checkEnabledMenu = checkEnabled,
                        checkedItemMenu = checkedItem
                    )
                }
            )
        }
    }
