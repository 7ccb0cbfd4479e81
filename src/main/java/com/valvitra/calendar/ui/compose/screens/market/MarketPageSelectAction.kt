package com.valvitra.calendar.ui.compose.screens.market

import kotlinx.coroutines.Job

/**
 * Animates the pager to the page at the given index
 */
private class MarketPageSelectAction(
    private val animateToPage: (Int) -> Job,
    private val index: Int
) : () -> Unit {
    /**
     * The animation Job is discarded, so this action gives callers no handle to cancel or await
     * it.
     */
    override fun invoke() {
        animateToPage(index)
    }
}
