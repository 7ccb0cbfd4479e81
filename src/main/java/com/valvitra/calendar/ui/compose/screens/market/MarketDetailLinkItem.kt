/*
 * Shows one centred, two-colour line that invites the user to open an interactive chart. Tapping
 * it launches a browser page built from the current market's url. The text is an annotated string.
 * Its first span changes colour with the dark theme, while the second span keeps a fixed link
 * colour.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.WebViewHelper
import com.valvitra.calendar.utils.extensions.noRippleClickable

internal class MarketDetailLinkItem(
	private val market: MutableState<Market?>
) {
	
	@Composable
	operator fun invoke(itemScope: LazyItemScope) {
		// Both spans set the same size and weight, so only colour separates the prompt from the
		// link name.
		val text = buildAnnotatedString {
			withStyle(SpanStyle(
				color = if (AppTheme.colors.isDark) Color(0xFFF0F0F0) else Color.Gray,
				fontSize = 14.sp,
				fontWeight = FontWeight.Normal)
			) {
				append("View Interactive Chart on ")
			}
			
			withStyle(SpanStyle(
				color = Color(0xFF0A86F8),
				fontSize = 14.sp,
				fontWeight = FontWeight.Normal)
			) {
				append("market-data.example")
			}
		}
		// The click modifier sits on the full-width Text, so the whole padded row is the tap
		// target, not just the link span.
		Text(
			text = text,
			modifier = Modifier
				.fillMaxWidth()
				.padding(
					top = Dimens.paddingMedium,
					bottom = Dimens.paddingMicro)
				.noRippleClickable {
					// The market's url path is read inside the click lambda, so it uses the state
					// value at tap time rather than at composition.
					WebViewHelper.instance.launchUrlInBrowser("https://market-data.example${market.value?.url}")
				},
			style = AppTheme.typography.body2.copy(
				fontSize = 14.sp,
				textAlign = TextAlign.Center
			),
		)
	}
}
