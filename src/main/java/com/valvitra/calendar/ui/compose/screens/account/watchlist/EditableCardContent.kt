/*
 * Renders one watchlist market row inside an editable card by passing the market, its background
 * color and the account timezone to MarketItem. It also builds the selection and click handlers,
 * which share the checkedItem and checkEnabled state holders with the surrounding card.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.screens.market.MarketItem
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.utils.MarketType

class EditableCardContent(
    private val accountsViewModel: AccountsViewModel,
    private val market: Market,
    private val color: Long,
    private val symbol: String,
    private val marketViewModel: MarketsViewModel,
    private val navigator: Navigator,
    private val checkedItem: MutableState<String>,
    private val checkEnabled: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The Long color is read as packed ARGB, so 0xFF00FF00 gives opaque green; onSelected is
        // remembered without keys, so one handler instance survives every recomposition.
        MarketItem(
            market = market,
            marketType = MarketType.WATCHLIST,
            bgColor = Color(color),
            timeZone = accountsViewModel.getTimezone(),
            onSelected = remember { StartMultiSelectAction(checkedItem, checkEnabled) },
            onClick = remember(symbol, marketViewModel, market, navigator) {
                // Rebuilt only when symbol, view model, market or navigator change; the two state
                // holders are not keys.
                ItemClickAction(
                    symbol,
                    marketViewModel,
                    market,
                    navigator,
                    checkEnabled,
                    checkedItem
                )
            }
        )
    }
}
