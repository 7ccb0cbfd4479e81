/*
 * Renders one filter tab of a lazy list. It marks the tab selected when its index equals the
 * observed selected tab index, and gives it a close control past index 2.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.valvitra.calendar.ui.compose.components.NewsTabItem

@Composable
internal fun LazyItemScope.NewsTabContent(
    index: Int,
    items: List<String>,
    categoryDelegate: MutableState<String?>,
    countryDelegate: MutableState<String?>,
    selectedNewsTabIndex: State<Int>,
) {
    val item = items[index]

    // Tabs after the third one are shown in compact form
    val isMoreTabVisible = index > 2

    // Reading value here subscribes this item, so a change of selected tab recomposes it.
    val isMoreTabSelected = selectedNewsTabIndex.value == index

    // The click handler is rebuilt only when the item, index or either delegate changes.
    val onClick = remember(item, index, categoryDelegate, countryDelegate) {
        filterTabsClick(index, item, categoryDelegate, countryDelegate)
    }

    NewsTabItem(
        text = item,
        selected = isMoreTabSelected,
        onClick = onClick,
        showClose = isMoreTabVisible,
    )
}
