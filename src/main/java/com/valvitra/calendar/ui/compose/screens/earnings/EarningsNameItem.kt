/*
 * Shows the earning's name as an h1 heading in a lazy list item. Because earning.value is read
 * during composition, the text is redrawn whenever the observed state changes.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.ui.compose.theme.AppTheme

internal class EarningsNameItem(private val earning: State<Earnings?>) :
    @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        Text(
            text = earning.value?.name.toString(),
            style = AppTheme.typography.h1
        )
    }
}
