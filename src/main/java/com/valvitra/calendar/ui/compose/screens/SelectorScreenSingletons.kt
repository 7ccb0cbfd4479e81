/*
 * Holds the search icon as one top-level composable lambda, so every screen that passes it as an
 * icon slot gets the same instance.
 */
package com.valvitra.calendar.ui.compose.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * The icon is fixed at 24 dp and tinted with the theme's hint text colour, which is read each time
 * the lambda composes.
 */
val SearchIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.icon_search_outline),
        contentDescription = "search",
        modifier = Modifier.size(24.dp),
        tint = AppTheme.colors.textHint
    )
}
