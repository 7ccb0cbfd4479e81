/*
 * Shows a market's last price next to its daily change and percentage change, in one row of a lazy
 * list. Both texts read the shared market state during composition, so any update to that state
 * recomposes the row.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.extensions.toAppDecimalNotationString

internal class MarketDetailRowItem(
    private val marketState: State<Market?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The larger h3 price and the smaller body2 change are centred vertically. The colour test
        // looks for a minus sign in the percentage's text: -1.25 turns red, while 0 or a missing
        // percentage fails the check and stays green.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                marketState.value?.last?.toAppDecimalNotationString().toString(),
                style = AppTheme.typography.h3
            )
            // Negative changes are shown in red, all others in green
            Text(
                (marketState.value?.dailyChange?.toAppDecimalNotationString() + " (" + marketState.value?.dailyPercentualChange + "%)"),
                style = AppTheme.typography.body2,
                color = if (marketState.value?.dailyPercentualChange?.toString()
                        ?.contains("-") == true
                ) Color(
                    0xFFF44336
                ) else Color(
                    0xFF4CAF50
                )
            )
        }
    }
}
