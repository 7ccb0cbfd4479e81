/*
 * Renders a horizontal row of three figures from the observed Market: stock price, daily change
 * and yearly change. Each figure is a column with a hint-coloured label above a value. The value's
 * text and colour depend on which figure it is and on its sign.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

internal class MarketStatsItem(
    private val earningsMarket: MutableState<Market?>
) :
    @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        with(p1) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMedium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each label is paired with a value that may be null. The label strings also act
                // as keys, because the formatting below checks for "Stock Price" to decide on the
                // suffix.
                listOf(
                    "Stock Price" to earningsMarket.value?.last,
                    "Daily Change" to earningsMarket.value?.dailyPercentualChange,
                    "Yearly" to earningsMarket.value?.yearlyPercentualChange
                ).iterator().forEach { pair ->
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                        horizontalAlignment = Alignment.Start
                    ) {

                        Text(
                            text = pair.first,
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.body1
                        )

                        // A null value shows "...". A non-null value other than Stock Price gets a
                        // "%" suffix, so a daily change of -1.25 prints "-1.25%". The colour is
                        // red whenever the value's text contains a minus sign and green otherwise,
                        // so a missing value (whose toString is "null") also shows green.
                        Text(
                            text = "${pair.second ?: "..."}${if (pair.first != "Stock Price" && pair.second != null) "%" else ""}",
                            color = if (pair.second.toString().contains("-")) Color.Red
                            else Color(0xff4caf50),
                            style = AppTheme.typography.h2
                        )
                    }
                }
            }
        }
    }
}
