/*
 * Turns a tap into an animated scroll to a fixed page index, and ignores the returned Job.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import kotlinx.coroutines.Job

internal class ScrollToPageAction(
        private val animateToPage: (Int) -> Job,
        private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        animateToPage(index)
    }
}
