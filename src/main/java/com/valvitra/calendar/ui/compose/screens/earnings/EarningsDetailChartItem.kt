/*
 * Shows a price chart image for one earnings entry as an item in a lazy list. It builds a chart
 * URL from the entry's symbol, a period and count chosen by screen width, and the theme's dark
 * flag, then Coil loads it asynchronously. A spinner shows while loading, and a failed load leaves
 * the slot empty.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import android.content.Context
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import com.valvitra.calendar.network.Earnings
import coil.compose.SubcomposeAsyncImage
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.utils.TEResourceQuery
import com.valvitra.calendar.utils.generateChartImageLink

class EarningsDetailChartItem(
    private val context: Context,
    private val windowInfo: WindowInfo,
    private val earning: State<Earnings?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // A null earning makes toString() return the text "null", so the chart is requested for
        // that symbol.
        val symbol = TEResourceQuery.Symbol(earning.value?.symbol.toString())

        // Compact screens get period 1 and all wider screen types get 2.
        val period = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) 1 else 2

        // Only non-compact screens cap the count at 20; compact passes null.
        val maxCount = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) null else 20

        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(
                    generateChartImageLink(
                        symbol,
                        period,
                        maxCount,
                        false,
                        AppTheme.colors.isDark
                    )
                )
                .allowHardware(false)
                .build(),
            contentDescription = "chart",
            modifier = Modifier
                .fillMaxWidth()
                .fillParentMaxHeight(0.3f)
                .defaultMinSize(minHeight = 174.dp),
            loading = {
                CircularProgressIndicator()
            },
            error = {
            },
            contentScale = ContentScale.FillBounds,
        )

    }
}
