/*
 * Handles a tap on a market row. In normal mode it stores the market on the shared view model and
 * opens the market detail screen. Otherwise it toggles this row's checked mark.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel

internal class ItemClickAction(
    private val symbol: String,
    private val marketViewModel: MarketsViewModel,
    private val market: Market,
    private val navigator: Navigator,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        // Navigation needs both check mode to be off and no symbol to be checked, where a blank
        // string means nothing is checked.
        if (!this@ItemClickAction.checkEnabled.value && checkedItem.value.isBlank()) {
            marketViewModel.selectedMarketItem.value = market
            navigator.gotoMarketDetailScreen("Market")
        } else {
            // Tapping the checked symbol clears it, and tapping any other symbol replaces it.
            checkedItem.value = if (this@ItemClickAction.checkedItem.value == symbol) "" else symbol
        }
    }
}
