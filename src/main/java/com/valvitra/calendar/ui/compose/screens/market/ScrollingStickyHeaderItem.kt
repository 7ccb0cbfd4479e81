/*
 * Draws one tab of a scrolling header from a list of title and number pairs. A click stores the
 * tab's index as this market type's active group in the view model, then passes the pair's number,
 * not the index, to the callback. The shared active-index state decides which tab is drawn as
 * selected.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.ui.compose.components.TabItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.utils.MarketType

class ScrollingStickyHeaderItem(
    private val items: List<Pair<String, Int>>,
    private val windowInfo: WindowInfo,
    private val marketViewModel: MarketsViewModel,
    private val marketType: MarketType,
    private val onClick: (index: Int) -> Unit,
    private val activeGroupIndexDelegate: State<Int>,
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]
        // Keying on both index and pair gives a fresh slot when either changes at that position.
        key(index, item) {
            // The selected tab gets a transparent background and primary text, the others gray.
            // Orientation 1 uses micro rather than nano horizontal padding.
            TabItem(
                text = item.first,
                onClick = {
                    marketViewModel.activeGroupIndex[marketType] = index
                    onClick.invoke(item.second)
                },
                selected = index == activeGroupIndexDelegate.value,
                backgroundColor = if (index == activeGroupIndexDelegate.value) androidx.compose.ui.graphics.Color.Transparent else Color(0xFF666666),
                horizontalPadding = if (windowInfo.orientation == 1) Dimens.paddingMicro else Dimens.paddingNano,
                verticalPadding = Dimens.paddingSmall,
                minWidth = (-1).dp,
                textColor = if (index == activeGroupIndexDelegate.value) AppTheme.colors.textPrimary else Color.Gray,
                textStyle = AppTheme.typography.h3
            )
        }
    }
}
