package com.valvitra.calendar.ui.compose.utils

import androidx.compose.ui.unit.Dp

/**
 * Width and height size classes, plus raw dp size and orientation.
 */
data class WindowInfo(
    val screenWidthType: WindowType,
    val screenHeightType: WindowType,
    val screenWidth: Dp,
    val screenHeight: Dp,
    val orientation: Int
) {

    sealed class WindowType {
        object Compact: WindowType()
        object Medium: WindowType()
        object Expanded: WindowType()
    }
}
