/*
 * Draws one watchlist row, either for a market or for an economic calendar event.
 * MarketWatchListItem reads the live market and that symbol's blink colour from two shared
 * snapshot maps. It flashes the colour, fades it out, clears the map entry, and hands the current
 * colour to WatchListEditableCard. IndicatorWatchListItem passes its arguments on to
 * WatchListCalendarItem. WatchListSwipeContent builds the swipeable calendar card. All rows share
 * checkedItem and checkEnabled, so whatever one row selects changes how every other row draws.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.animation.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.components.EditableCard
import com.valvitra.calendar.ui.compose.components.EditableCardState
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * One market row of the watchlist: WatchListEditableCard over the live market from allMarketData
 * (nothing when the symbol has no market yet). A blink colour set by a tick is shown and faded to
 * transparent.
 */
@Composable
internal fun LazyItemScope.MarketWatchListItem(
    symbol: String,
    allMarketData: SnapshotStateMap<String, com.valvitra.calendar.network.Market>,
    blinkColor: SnapshotStateMap<String, Color>,
    scope: CoroutineScope,
    checkEnabled: MutableState<Boolean>,
    checkedItem: MutableState<String>,
    ssoViewModel: SSOViewModel,
    accountsViewModel: AccountsViewModel,
    marketViewModel: MarketsViewModel,
    navigator: Navigator
) {
    // Returning before any remember means a symbol whose market has not arrived yet gets no slot
    // state; the row appears once allMarketData gains the entry.
    val market = allMarketData[symbol] ?: return
    // Keyed on symbol, so the colour animation survives recomposition, and a row that is reused
    // for another symbol starts again from transparent.
    val color = remember(symbol) { Animatable(Color.Transparent) }
    val blink = blinkColor[symbol]
    // The effect restarts whenever this symbol's blink entry changes. A new tick that arrives
    // mid-fade cancels the running fade and starts over from the new colour.
    LaunchedEffect(blink) {
        // The Transparent written below also changes the key and relaunches the effect; this check
        // turns that relaunch into a no-op.
        if (blink != null && blink != Color.Transparent) {
            // Jumping straight to the blink colour makes the fade start at full strength rather
            // than from whatever colour is showing.
            color.snapTo(blink)
            animateColorToTransparent(color)
            // Resetting the entry lets a later tick with the same colour count as a change of key;
            // without it, a second blink of the same colour would not relaunch the effect.
            blinkColor[symbol] = Color.Transparent
        }
    }
    // The ARGB Int is widened and masked to an unsigned 32-bit value. For example, opaque red is
    // the Int -65536, which becomes 0xFFFF0000L (4294901760) rather than a negative Long, and
    // transparent gives 0.
    WatchListEditableCard(
        symbol,
        ssoViewModel,
        market,
        checkedItem,
        checkEnabled,
        accountsViewModel,
        color.value.toArgb().toLong() and 0xFFFFFFFFL,
        marketViewModel,
        navigator
    ).invoke()
}

/**
 * One indicator row of the watchlist: WatchListCalendarItem for symbols[index].
 */
@Composable
internal fun LazyItemScope.IndicatorWatchListItem(
    index: Int,
    symbol: String,
    symbols: List<String>,
    calendarSnapshot: State<Map<String, Calendar>>,
    checkEnabled: MutableState<Boolean>,
    checkedItem: MutableState<String>,
    ssoViewModel: SSOViewModel,
    accountsViewModel: AccountsViewModel,
    alertsData: List<Alert>,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator
) {
    // The item scope and index are handed to the returned item content through invoke; the symbol
    // parameter is not passed on.
    WatchListCalendarItem(
        symbols,
        symbols,
        calendarSnapshot,
        checkEnabled,
        checkedItem,
        ssoViewModel,
        accountsViewModel,
        alertsData,
        calendarViewModel,
        navigator
    ).invoke(this, index)
}

/**
 * Swipe content of an indicator row: an editable card whose delete action removes the calendar
 * from the watchlist, around the calendar row. The row marks an alert when one matches the
 * calendar (an alert without a calendar id matches on country and category), keeps to one line
 * while selecting, opens the calendar detail on a tap (or toggles the selection) and starts
 * multi-select on a long press.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun RowScope.WatchListSwipeContent(
    calendarItem: Calendar,
    symbol: String,
    ssoViewModel: SSOViewModel,
    checkedItem: MutableState<String>,
    checkEnabled: MutableState<Boolean>,
    accountsViewModel: AccountsViewModel,
    alertsData: List<Alert>,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator
) {
    // Only the selected row gets the transparent-to-red gradient behind the card.
    EditableCard(
        modifier = Modifier.then(
            if (checkedItem.value == symbol) Modifier.background(
                brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Red))
            ) else Modifier
        ),
        icon = painterResource(id = R.drawable.icon_remove),
        action = "Delete",
        state = when {
            // This row being the checked one wins over check mode, so it shows EDITING even while
            // multi-select is on.
            checkedItem.value == symbol -> EditableCardState.EDITING
            // In check mode every row other than the checked one shows STARTING.
            checkEnabled.value -> EditableCardState.STARTING
            else -> EditableCardState.DEFAULT
        },
        onStartActionClick = remember(symbol) { ToggleCheckedItem(symbol, checkedItem) },
        onEditActionClick = remember(ssoViewModel, calendarItem) {
            // Remembered per view model and calendar item, so the same handler object is reused
            // across recompositions of this row.
            ToggleCalendarWatchList(ssoViewModel, calendarItem, checkedItem)
        },
        content = {
            CalendarItem(
                calendar = calendarItem,
                timeZone = accountsViewModel.timezone,
                modifier = Modifier.background(AppTheme.colors.cardBackground),
                showTime = false,
                showImportance = false,
                showAlert = remember(calendarItem.calendarId, alertsData) {
                    // Country and category match ignoring case. An alert with no calendarId,
                    // country "us" and category "GDP" marks a calendar whose country is "US" and
                    // category "gdp", whatever its id.
                    alertsData.any {
                        (it.calendarId == null || it.calendarId == calendarItem.calendarId)
                                && it.country.equals(calendarItem.country, ignoreCase = true)
                                && it.category.equals(calendarItem.category, ignoreCase = true)
                    }
                },
                dimPast = false,
                maxLines = if (checkEnabled.value || checkedItem.value.isNotBlank()) 1 else Int.MAX_VALUE,
                minImportance = 0,
                isChecked = checkedItem.value == symbol,
                isInCheckMode = checkEnabled.value,
                onLongClick = remember(checkedItem, checkEnabled) { StartMultiSelectAction(checkedItem, checkEnabled) },
                onClick = remember(symbol, calendarViewModel, calendarItem, navigator) {
                    // Remembered on these four keys; checkEnabled and checkedItem are passed as
                    // state holders, not as values.
                    OpenCalendarOrToggle(symbol, calendarViewModel, calendarItem, navigator, checkEnabled, checkedItem)
                }
            )
        }
    )
}
