/*
 * Cleanup result for a Compose DisposableEffect that clears the view model's indicator data on
 * disposal unless details navigation is flagged.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel

class IndicatorsDataDisposable(
    private val indicatorsViewModel: IndicatorsViewModel,
    private val goingToDetailsView: MutableState<Boolean>): DisposableEffectResult {

    override fun dispose() {
        // The flag is read at dispose time, so its latest value decides whether data is kept.
        if (!goingToDetailsView.value) indicatorsViewModel.indicatorsData.clear()
    }
}
