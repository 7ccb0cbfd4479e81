/*
 * Wraps a RecyclerView so callers can add scroll listeners, attach a RecyclerViewController or run
 * code on the view without holding it directly.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScope(private val recyclerView: RecyclerView) {

    /**
     * Runs block with the view as its receiver.
     */
    fun accessRecyclerView(block: RecyclerView.() -> Unit) {
        recyclerView.run {
            block()
        }
    }

    fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    fun removeScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.removeOnScrollListener(listener)
    }

    fun attachController(controller: RecyclerViewController) {
        controller.attach(recyclerView)
    }
}
