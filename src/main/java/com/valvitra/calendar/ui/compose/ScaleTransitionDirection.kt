package com.valvitra.calendar.ui.compose

/**
 * Direction in which a scale transition runs.
 */
enum class ScaleTransitionDirection {
    /**
     * Only two values; a when over this enum needs both branches.
     */
    INWARDS,
    OUTWARDS
}
