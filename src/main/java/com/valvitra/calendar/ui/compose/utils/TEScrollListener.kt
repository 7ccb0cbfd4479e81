package com.valvitra.calendar.ui.compose.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * A scroll listener that knows whether the scroll was started from code. The flag is set by the
 * caller before such a scroll and cleared once the list comes to rest.
 */
abstract class TEScrollListener : RecyclerView.OnScrollListener() {

    var isScrollingProgrammatically = false

    open fun onScrollStateChangedAction(recyclerView: RecyclerView, newState: Int) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) isScrollingProgrammatically = false
        onScrollStateChangedAction(recyclerView, newState)
    }
}
