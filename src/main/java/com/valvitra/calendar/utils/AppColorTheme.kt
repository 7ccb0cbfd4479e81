/*
 * Three choices for the app colour theme: light, dark or system.
 */
package com.valvitra.calendar.utils

enum class AppColorTheme {
    LIGHT,
    DARK,
    SYSTEM
}
