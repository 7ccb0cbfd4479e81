package com.valvitra.calendar.ui.compose.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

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

    /** Tablet when the shorter side is at least 600dp. */
    val deviceClass: DeviceClass
        get() = if (minOf(screenWidth, screenHeight) >= 600.dp) DeviceClass.Tablet else DeviceClass.Phone

    /** Two panes side by side once the width leaves the Compact band. */
    val isTwoPane: Boolean
        get() = screenWidthType != WindowType.Compact

    sealed class WindowType {
        object Compact: WindowType()
        object Medium: WindowType()
        object Expanded: WindowType()
    }
}

enum class DeviceClass {
    Phone,
    Tablet,
}
