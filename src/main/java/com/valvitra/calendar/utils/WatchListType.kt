/*
 * Pairs each watch list kind with its string value.
 */
package com.valvitra.calendar.utils

enum class WatchListType(val value: String) {
    INDICATORS("economics"),
    MARKETS("markets")
}
