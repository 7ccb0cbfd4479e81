/*
 * Ends the selector view model's session when its DisposableEffect is disposed, by calling finish
 * on the model.
 */
package com.valvitra.calendar.ui.compose.screens

import androidx.compose.runtime.DisposableEffectResult
import com.valvitra.calendar.ui.viewmodel.SelectorViewModel

internal class SelectorDisposableEffect(
    private val selectorViewModel: SelectorViewModel<*>
) : DisposableEffectResult {

    override fun dispose() {
        selectorViewModel.finish()
    }

}
