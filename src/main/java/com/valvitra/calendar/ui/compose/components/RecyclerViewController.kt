package com.valvitra.calendar.ui.compose.components

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets a composable scroll a RecyclerView it does not hold. Calls before attach do nothing.
 */
class RecyclerViewController {

    private var recyclerView: RecyclerView? = null

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    /** Scrolls smoothly until the row at position is the first one shown. */
    fun smoothScrollUntilIsFirstVisible(position: Int) {
        val view = recyclerView ?: return
        val scroller = object : LinearSmoothScroller(view.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        view.layoutManager?.startSmoothScroll(scroller)
    }
}
