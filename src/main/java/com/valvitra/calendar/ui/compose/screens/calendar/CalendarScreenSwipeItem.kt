/*
 * Renders one calendar row as a card that can be swiped toward the start to show a Delete action,
 * with the row's pick and edit state kept in MutableState values that the caller supplies.
 * checkedItem stores the id of the picked row, and an empty string means no row is picked, while
 * checkEnabled moves cards into their starting edit state. A swipe or a tap on the start action
 * sets or toggles the pick, which turns on the red gradient and the EDITING state. The edit action
 * passes the calendar to ssoViewModel.toggleCalendarWatchList and then clears the pick.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.valvitra.calendar.ui.compose.components.SwipeableCard
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.CalendarGroup

/**
 * Holds what one row needs: ssoViewModel is used by the edit action, and the other view models,
 * the navigator, the alerts and the search text are only forwarded to CalendarItemContent.
 */
internal class CalendarScreenSwipeItem(
    private val calendar: Calendar,
    private val checkedItem: MutableState<String>,
    private val ssoViewModel: SSOViewModel,
    private val checkEnabled: MutableState<Boolean>,
    private val accountsViewModel: AccountsViewModel,
    private val tab: CalendarGroup,
    private val alertsData: List<Alert>,
    private val calendarViewModel: CalendarViewModel,
    private val navigator: Navigator,
    private val searchText: MutableState<String?>,
) {

    /**
     * Composes a swipeable calendar card with a delete action
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // This row passes only the end-to-start direction, so that is the only dismissal gesture
        // it gives the card.
        val dismissDirection =
            setOf(DismissDirection.EndToStart)

        // A start-to-end swipe is allowed only on the watchlist tab. The action button toggles
        // this row's pick, and onEditActionClick removes the calendar from the watchlist and clears
        // the pick.
        SwipeableCard(
            modifier = Modifier.padding(bottom = Dimens.paddingNano),
            isWatchlist = tab == CalendarGroup.WATCHLIST,
            dismissDirections = dismissDirection,
            onSwipe = {
                when (it) {
                    // A swipe to the start only marks this row as picked. Returning false rejects
                    // the dismissal, so the card springs back, and removal waits for
                    // onEditActionClick.
                    DismissValue.DismissedToStart -> {
                        // checkedItem holds a single id, so picking this row replaces any earlier
                        // pick among rows that read the same state.
                        checkedItem.value = calendar.calendarId
                    }
                    else -> Unit
                }
                false
            },
            content = {
                EditableCard(
                    modifier = Modifier
                        .run {
                            // Only the picked row gets the transparent-to-red gradient behind it.
                            if (checkedItem.value == calendar.calendarId) {
                                background(Brush.horizontalGradient(listOf(Color.Transparent, Color.Red)))
                            } else {
                                // this is the unchanged Modifier receiver of run, so an unpicked
                                // row adds no background.
                                this
                            }
                        },
                    icon = painterResource(R.drawable.icon_remove),
                    action = "Delete",
                    state = when {
                        // The pick wins over checkEnabled: when checkEnabled is true, the picked
                        // row is EDITING and every other row is STARTING; when it is false and no
                        // row is picked, rows are DEFAULT.
                        checkedItem.value == calendar.calendarId -> EditableCardState.EDITING
                        checkEnabled.value -> EditableCardState.STARTING
                        else -> EditableCardState.DEFAULT
                    },
                    onStartActionClick = {
                        checkedItem.value =
                            if (checkedItem.value == calendar.calendarId) "" else calendar.calendarId
                    },
                    onEditActionClick = {
                        ssoViewModel.toggleCalendarWatchList(calendar)
                        checkedItem.value = ""
                    },
                    content = {
                        CalendarItemContent(
                            accountsViewModel,
                            tab,
                            calendar,
                            alertsData,
                            checkEnabled,
                            checkedItem,
                            calendarViewModel,
                            navigator,
                            searchText,
                        )
                    }
                )
            }
        )
    }
}
