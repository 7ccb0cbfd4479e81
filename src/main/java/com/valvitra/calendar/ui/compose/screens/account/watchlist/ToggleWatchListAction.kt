/*
 * Passes a market to the SSO view model's watch-list toggle, then clears the checked symbol.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

internal class ToggleWatchListAction(
    private val ssoViewModel: SSOViewModel,
    private val market: Market,
    private val checkedItem: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        ssoViewModel.toggleMarketWatchList(market)
        // With no symbol checked, a row tap navigates again unless check mode is on.
        checkedItem.value = ""
    }
}
