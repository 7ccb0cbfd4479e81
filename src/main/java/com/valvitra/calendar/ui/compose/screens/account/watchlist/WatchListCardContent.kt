/*
 * Renders one watch-list calendar entry as an editable card whose look and mode follow two shared
 * states: checkedItem, which holds the id of the entry picked for deletion, and checkEnabled, a
 * flag for the wider check mode. The card state and background are worked out again on each
 * recomposition from those two values. The edit and remove handlers are built through remember
 * under their own keys. The card body goes to WatchListDeleteContent with the same two states, so
 * a change made by any handler redraws every card that reads them.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.components.EditableCard
import com.valvitra.calendar.ui.compose.components.EditableCardState
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * Acts as the composable body of a watch-list card, taking the Composer and change flags so it can
 * be passed where a composable lambda is expected.
 */
private class WatchListCardContent(
    private val calendar: Calendar,
    private val symbol: String,
    private val ssoViewModel: SSOViewModel,
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>,
    private val accountsViewModel: AccountsViewModel,
    private val alertsData: List<Alert>,
    private val calendarViewModel: CalendarViewModel,
    private val navigator: Navigator
) : Function2<Composer?, Int, Unit> {

        @Composable
        override fun invoke(composer: Composer?, changed: Int) {
            // Only the card whose calendarId equals checkedItem gets the transparent-to-red
            // horizontal gradient; every other card keeps an empty Modifier.
            EditableCard(
                modifier = Modifier
                    .then(
                        if (checkedItem.value == calendar.calendarId) Modifier.background(
                            brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Red))
                        ) else Modifier
                    ),
                painter = painterResource(id = R.drawable.icon_remove),
                desc = "Delete",
                state = when {
                    // Order matters: the checked card is EDITING even while checkEnabled is true,
                    // and with checkEnabled true and another id checked, this card is STARTING.
                    checkedItem.value == calendar.calendarId -> EditableCardState.EDITING
                    checkEnabled.value -> EditableCardState.STARTING
                    else -> EditableCardState.DEFAULT
                },
                startEditing = remember(symbol) {
                    // Keyed only on symbol, so a recomposition that passes a different checkedItem
                    // with the same symbol keeps the handler built earlier.
                    WatchListCheckToggle(
                        checkedItemMenu = checkedItem,
                        symbol = symbol
                    )
                },
                remove = remember(ssoViewModel, calendar) {
                    // Rebuilt when ssoViewModel or calendar changes, so removal acts on the
                    // calendar this card currently shows rather than one captured earlier.
                    WatchListSsoRemove(
                        ssoViewModel = ssoViewModel,
                        checkedItemMenu = checkedItem,
                        calendar = calendar
                    )
                },
                content = rememberComposableLambda(
                    919672795,
                    true,
                    WatchListDeleteContent(
                        accountsViewModel = accountsViewModel,
                        calendar = calendar,
                        alertsData = alertsData,
                        symbol = symbol,
                        calendarViewModel = calendarViewModel,
                        navigator = navigator,
                        checkEnabled = checkEnabled,
                        checkedItem = checkedItem
                    )
                )
            )
        }
    }
