/*
 * Keeps the retry button's white "Try again" label as one shared lambda that captures no state.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A RowScope receiver lets it fill a Row-scoped slot.
 */
internal object ComposableSingletonsLoginScreenKt {

    //region TryAgainButtonText
    internal val TryAgainButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Try again",
            color = Color.White
        )
    }
    //endregion
}
