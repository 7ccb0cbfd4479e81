/*
 * Wraps a scroll function and a fixed page index as a no-argument callback. The returned Job is
 * ignored.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import kotlinx.coroutines.Job

internal class ScrollToPageAction(
    private val animateToPage: (Int) -> Job,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        animateToPage(index)
    }

}
