/*
 * Four sides, left, top, right and bottom, as enum constants.
 */
package com.valvitra.calendar.utils

enum class Direction {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
}
