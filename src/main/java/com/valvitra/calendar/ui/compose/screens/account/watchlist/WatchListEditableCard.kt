/*
 * Composable card for one watchlist market that draws the row through EditableCardContent and
 * offers a Delete action with a remove icon. Its look comes from two shared state holders:
 * checkedItem, which holds the one symbol currently checked, and checkEnabled, the selection-mode
 * flag. Because invoke reads both, the card recomposes whenever either changes. The start-action
 * handler is remembered per symbol, and the edit-action handler per view model and market.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.components.EditableCard
import com.valvitra.calendar.ui.compose.components.EditableCardState
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

class WatchListEditableCard(
        private val symbol: String,
        private val ssoViewModel: SSOViewModel,
        private val market: Market,
        private val checkedItem: MutableState<String>,
        private val checkEnabled: MutableState<Boolean>,
        private val accountsViewModel: AccountsViewModel,
        private val color: Long,
        private val marketViewModel: MarketsViewModel,
        private val navigator: Navigator
    ) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EditableCard(
            modifier = Modifier.then(
                when (checkedItem.value == symbol) {
                    true -> Modifier.background(
                        brush = Brush.horizontalGradient(listOf(Color.Transparent, Color.Red))
                    )
                    false -> Modifier
                },
            ),
            icon = painterResource(id = R.drawable.icon_remove),
            action = "Delete",
            state = when {
                // Checked takes priority over selection mode: with checkEnabled true and this
                // symbol checked, the card is EDITING, and with another symbol checked it is
                // STARTING.
                checkedItem.value == symbol -> EditableCardState.EDITING
                checkEnabled.value -> EditableCardState.STARTING
                else -> EditableCardState.DEFAULT
            },
            onStartActionClick = remember(symbol) { ToggleCheckedAction(symbol, checkedItem) },
            onEditActionClick = remember(ssoViewModel, market) { ToggleWatchListAction(ssoViewModel, market, checkedItem) },
            content = {
                EditableCardContent(
                    accountsViewModel,
                    market,
                    color,
                    symbol,
                    marketViewModel,
                    navigator,
                    checkedItem,
                    checkEnabled
                ).invoke(this)
            }
        )
    }
}
