/*
 * Cleanup handed back from a DisposableEffect: when Compose disposes the effect, it first stops
 * the market adapter's socket and then clears the view model's multi-select state.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.runtime.DisposableEffectResult

import com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view.MarketAdapter
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel

/**
 * Class for the lambda function of DisposableEffect
 */
internal class MarketListItemsDisposable(
    private val marketAdapter: MarketAdapter,
    private val marketViewModel: MarketsViewModel
) : DisposableEffectResult {
    override fun dispose() {
        marketAdapter.stopSocketIO()
        marketViewModel.resetMultiSelect()
    }
}
