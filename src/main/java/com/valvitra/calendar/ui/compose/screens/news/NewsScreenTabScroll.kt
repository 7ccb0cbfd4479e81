/*
 * Jumps the tab strip, without animation, to the last filter tab; it must run inside a coroutine.
 */
package com.valvitra.calendar.ui.compose.screens.news

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal suspend fun scrollToLastTab(
    tabState: LazyListState,
    newsFilterTabs: SnapshotStateList<String>
) {
    tabState.scrollToItem(newsFilterTabs.lastIndex)
}
