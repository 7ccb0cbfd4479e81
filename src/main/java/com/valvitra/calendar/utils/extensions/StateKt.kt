/*
 * Replaces a Compose state's value with the result of a block applied to its current value.
 */
package com.valvitra.calendar.utils.extensions

import androidx.compose.runtime.MutableState

inline fun <T> MutableState<T>.update(block: (T) -> T) {
    value = block(value)
}
