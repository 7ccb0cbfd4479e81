/*
 * Shows a route's title string resource on one line, cutting it off with an ellipsis when it does
 * not fit.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.valvitra.calendar.navigator.MainRoutes

@Composable
fun BottomNavigationLabel(screen: MainRoutes) {
    Text(
        stringResource(screen.title),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
