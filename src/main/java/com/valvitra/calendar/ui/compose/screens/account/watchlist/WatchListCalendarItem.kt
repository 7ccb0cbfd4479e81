/*
 * Renders one watchlist row of a lazy list from the symbol at the given index. It looks the symbol
 * up in the observed calendar snapshot and, when found, draws a SwipeableCard that can only be
 * swiped end to start. The card shows WatchListSwipeContent, which gets the same view models,
 * navigator, alerts and the shared checkEnabled and checkedItem states. A swipe is handled by
 * DismissConfirmStateChange, built from the symbol, index, itemsInlined and checkedItem.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.components.SwipeableCard
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

import timber.log.Timber

/**
 * Holds everything a row needs, so the list can pass one object per item instead of a lambda.
 */
class WatchListCalendarItem(
    private val items: List<String>,
    private val itemsInlined: List<String>,
    private val calendarSnapshot: State<Map<String, Calendar>>,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>,
    private val ssoViewModel: SSOViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val alertsData: List<Alert>,
    private val calendarViewModel: CalendarViewModel,
    private val navigator: Navigator
) {

    /**
     * The LazyItemScope parameter is named items, so the symbol list must be read through
     * this.items.
     */
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        // Index must be valid for this.items, or the list access throws.
        val symbol = this.items[index]
        Timber.d("symbol: $symbol")
        // A symbol missing from the snapshot emits nothing, so that row stays empty until its
        // calendar arrives; cards count as watchlist cards only while checking is off.
        this.calendarSnapshot.value[symbol]?.let { calendar ->
            SwipeableCard(
                modifier = Modifier.padding(bottom = Dimens.paddingNano),
                isWatchlist = this.checkEnabled.value.not(),
                dismissDirections = setOf(DismissDirection.EndToStart),
                onSwipe = remember(symbol, index, this.itemsInlined) {
                    // The handler is remembered per symbol, index and itemsInlined, and is rebuilt
                    // when any of these change; a change to checkedItem alone keeps the old
                    // instance.
                    DismissConfirmStateChange(symbol, index, this.itemsInlined, this.checkedItem)
                },
                content = {
                    WatchListSwipeContent(
                        calendarItem = calendar,
                        symbol = symbol,
                        ssoViewModel = this@WatchListCalendarItem.ssoViewModel,
                        checkedItem = this@WatchListCalendarItem.checkedItem,
                        checkEnabled = this@WatchListCalendarItem.checkEnabled,
                        accountsViewModel = this@WatchListCalendarItem.accountsViewModel,
                        alertsData = this@WatchListCalendarItem.alertsData,
                        calendarViewModel = this@WatchListCalendarItem.calendarViewModel,
                        navigator = this@WatchListCalendarItem.navigator
                    )
                }
            )
        }
    }
}
