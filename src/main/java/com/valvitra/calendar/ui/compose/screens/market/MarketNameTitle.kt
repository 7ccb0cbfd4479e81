/*
 * Shows the current market's name as an h3 heading, meant to be one item of a lazy list.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.theme.AppTheme

internal class MarketNameTitle(
    private val marketState: State<Market?>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Reading the State's value during composition makes this item recompose whenever the
        // market changes.
        val market = marketState.value
        Text(
            text = market?.name.toString(),
            style = AppTheme.typography.h3
        )
    }
}
