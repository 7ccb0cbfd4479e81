/*
 * Draws a centered, blue, clickable text line under the earnings details. Tapping it opens the
 * site page for the entry's symbol in a browser through the WebViewHelper singleton.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.WebViewHelper
import com.valvitra.calendar.utils.extensions.noRippleClickable

class EarningsDetailLinkItem(
    private val earning: State<Earnings?>
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = Dimens.paddingMedium,
                    bottom = Dimens.paddingMicro
                )
                .noRippleClickable(onClick = remember {
                    {
                        // A null earning puts the text "null" at the end of the URL, because
                        // string templates render null that way.
                        WebViewHelper.getInstance().launchUrlInBrowser("https://valvitra.com/${earning.value?.symbol}")
                    }
                }),
            text = "View in valvitra.com",
            color = Color(0xFF0A86F8),
            style = AppTheme.typography.body2.copy(
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        )
    }
}
