/*
 * Renders a market's price chart as a remote image inside a lazy list item. The image URL is built
 * from the symbol of the market in the shared state, the window width class and the theme's dark
 * flag. The image is stretched to fill a box of fixed proportions.
 */
package com.valvitra.calendar.ui.compose.screens.market

import android.content.Context
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import com.valvitra.calendar.network.Market
import coil.compose.SubcomposeAsyncImage
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.utils.TEResourceQuery
import com.valvitra.calendar.utils.generateChartImageLink

/**
 * The market state is read during composition, so when that state changes the chart recomposes
 * with a new link.
 */
internal class MarketDetailChartItem(
    private val context: Context,
    private val windowInfo: WindowInfo,
    private val marketState: MutableState<Market?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(
                    generateChartImageLink(
                        resourceQuery = TEResourceQuery.Symbol(marketState.value?.symbol.toString()),
                        sizeFactor = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) 1 else 2,
                        fontSize = if (windowInfo.screenWidthType == WindowInfo.WindowType.Compact) null else 20,
                        title = false,
                        dark = AppTheme.colors.isDark
                    )
                )
                .allowHardware(false) // Disable hardware bitmaps.
                .build(),
            contentDescription = "chart",
            loading = {
            },
            error = {
            },
            contentScale = ContentScale.FillBounds,
            modifier = with(scope) {
                // fillParentMaxHeight exists only in LazyItemScope, which is why the modifier is
                // built inside with(scope); for example, a list 600dp tall gives a chart 180dp
                // tall.
                Modifier
                    .fillMaxWidth()
                    .fillParentMaxHeight(0.3f)
                    .defaultMinSize(minHeight = 174.dp)
            }
        )
    }

}
