/*
 * Defines reusable composable content as top-level lambda values, so callers pass the same
 * instances as slot content; the RowScope receiver on the button text lets it fill a row-scoped
 * content slot such as a button's.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * The tint comes from AppTheme.colors each time the lambda composes, not when the value is
 * created.
 */
internal val SearchIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.icon_search_outline),
        contentDescription = "search",
        modifier = Modifier.size(24.dp),
        tint = AppTheme.colors.textHint
    )
}

// Content of the retry button
internal val TryAgainButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Try again",
        color = Color.White
    )
}
