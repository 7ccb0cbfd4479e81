/*
 * Renders a market's weekly, monthly and yearly changes as title/value rows, followed by a
 * last-update caption. Everything is read from the shared mutable market state, so the item
 * recomposes whenever that state changes. A period gets a row only when both its absolute change
 * and its percentage are present. Rows are built as a list of title/value pairs, filtered, and
 * then laid out in order with a divider after each.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.toAppDecimalNotationString

internal class MarketDetailChangesItem(
	private val market: MutableState<Market?>
) {
	
	@Composable
	operator fun invoke(itemScope: LazyItemScope) {
		Column(
			verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
			horizontalAlignment = Alignment.Start
		) {
			// The absolute changes are formatted once here. A null market or a null field leaves
			// the value null, which later selects the empty-string branch.
			val weeklyChange = market.value?.weeklyChange?.toAppDecimalNotationString()
			val monthlyChange = market.value?.monthlyChange?.toAppDecimalNotationString()
			val yearlyChange = market.value?.yearlyChange?.toAppDecimalNotationString()
			
			// Each pair maps a title to text such as "1.25 (0.8%)". The percentage is inserted as
			// stored, without the decimal formatting applied to the amount. An empty string marks
			// a period that lacks either part.
			val items = listOf(
				"Weekly Change:" to (if (weeklyChange != null && market.value?.weeklyPercentualChange != null) "${weeklyChange} (${market.value?.weeklyPercentualChange}%)" else ""),
				"Monthly Change:" to (if (monthlyChange != null && market.value?.monthlyPercentualChange != null) "${monthlyChange} (${market.value?.monthlyPercentualChange}%)" else ""),
				"Yearly Change:" to (if (yearlyChange != null && market.value?.yearlyPercentualChange != null) "${yearlyChange} (${market.value?.yearlyPercentualChange}%)" else "")
			)
			
			// Dropping blank entries means a missing period produces neither a row nor a divider.
			val nonEmptyItems = items.filter { (_, value) -> value.isNotBlank() }
			
			nonEmptyItems.forEach { (title, value) ->
				Row(
					modifier = Modifier
						.fillMaxSize(),
					horizontalArrangement = Arrangement.SpaceBetween,
					verticalAlignment = Alignment.CenterVertically
				) {
					Text(
						text = title,
						color = AppTheme.colors.textHint,
						style = AppTheme.typography.body2
					)
					// The colour choice is text-based: any hyphen in the string, as in "-3.10
					// (-1.2%)", selects the first colour. Every other value, zero included, gets
					// the second.
					Text(
						text = value,
						color = if (value.contains("-")) Color(0xFFF44336) else Color(0xFF4CAF50),
						style = AppTheme.typography.body2
					)
				}
				Divider()
			}
			
			
			// If the market, its timestamp or the parse yields null, the caption reads "Last
			// Update: --".
			val lastUpdateDate = market.value?.lastUpdate?.parseDateTime()?.format("MMM dd")
			val lastUpdateText = "Last Update: ${lastUpdateDate ?: "--"}"
			Text(
				text = lastUpdateText,
				color = AppTheme.colors.textHint,
				style = AppTheme.typography.caption
			)
		}
	}
}
