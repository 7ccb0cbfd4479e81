/*
 * Draws one tab of the indicators tab row, labelled with the name of the group at that index. It
 * is marked selected while the pager's current page equals the index, and a click passes the index
 * to the caller's animateToPage. The index must be valid for the same list the pager pages
 * through.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.ui.compose.components.TabItem

import kotlin.Pair

@OptIn(ExperimentalFoundationApi::class)
class IndicatorsTabItem(
    private val items: List<Pair<String, List<Indicator>>>,
    private val pagerState: PagerState,
    private val animateToPage: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val indicator = items[index]
        val isSelected = pagerState.currentPage == index
        TabItem(
            text = indicator.first,
            selected = isSelected,
            onClick = { animateToPage(index) },
            minWidth = 110.dp,
        )
    }
}
