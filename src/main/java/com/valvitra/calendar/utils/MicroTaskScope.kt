/*
 * Two scopes, Background and UI, as enum constants.
 */
package com.valvitra.calendar.utils

enum class MicroTaskScope {
    Background,
    UI,
}
