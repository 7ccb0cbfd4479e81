/*
 * Covers the whole space its parent allows with a box. A circular spinner sits at the centre,
 * tinted with AppTheme's colorOnPrimary.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme

@Composable
fun InfiniteLoadOverlay(
    modifier: Modifier = Modifier,
    size: Dp = 42.dp
) {
    Box(modifier = modifier
        .fillMaxSize()
        .clickable(enabled = false) { }) {
        // Only the spinner takes the size parameter (42dp by default). The surrounding box always
        // fills the available space.
        CircularProgressIndicator(
            modifier = Modifier
                .size(size)
                .align(Alignment.Center),
            color = AppTheme.colors.colorOnPrimary
        )
    }
}
