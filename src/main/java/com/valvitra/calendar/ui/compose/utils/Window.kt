/*
 * Reads the current Android configuration inside a composable and sorts screen width and height
 * into Compact, Medium or Expanded bands, passing along raw dp sizes and orientation.
 */
package com.valvitra.calendar.ui.compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

@Composable
fun rememberWindowInfo(): WindowInfo {
    val configuration = LocalConfiguration.current

    return WindowInfo(
        screenWidthType = when {
            // Bands are tested in order, so a 700dp width fails the 600 check and lands in Medium.
            configuration.screenWidthDp < 600 -> WindowInfo.WindowType.Compact
            configuration.screenWidthDp < 840 -> WindowInfo.WindowType.Medium
            else -> WindowInfo.WindowType.Expanded
        },
        screenHeightType = when {
            // Height uses its own limits, so a 500dp-tall screen is Medium.
            configuration.screenHeightDp < 480 -> WindowInfo.WindowType.Compact
            configuration.screenHeightDp < 900 -> WindowInfo.WindowType.Medium
            else -> WindowInfo.WindowType.Expanded
        },
        screenWidth = configuration.screenWidthDp.dp,
        screenHeight = configuration.screenHeightDp.dp,
        orientation = configuration.orientation

    )
}
