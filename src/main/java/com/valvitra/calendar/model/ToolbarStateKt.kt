/*
 * Composable helpers that remember one ToolbarState across recompositions. The keyed overloads
 * discard it and create a fresh, empty state whenever any key changes, and the vararg form accepts
 * any number of keys.
 */
@file:JvmName("ToolbarStateKt")

package com.valvitra.calendar.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberToolbarState(): ToolbarState {
    return remember { ToolbarState() }
}

@Composable
fun rememberToolbarState(key1: Any?): ToolbarState {
    return remember(key1) { ToolbarState() }
}

@Composable
fun rememberToolbarState(key1: Any?, key2: Any?): ToolbarState {
    return remember(key1, key2) { ToolbarState() }
}

@Composable
fun rememberToolbarState(key1: Any?, key2: Any?, key3: Any?): ToolbarState {
    return remember(key1, key2, key3) { ToolbarState() }
}

@Composable
fun rememberToolbarState(vararg keys: Any?): ToolbarState {
    return remember(*keys) { ToolbarState() }
}
