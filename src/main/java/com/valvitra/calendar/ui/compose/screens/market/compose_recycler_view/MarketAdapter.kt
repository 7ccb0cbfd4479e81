package com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * There is no default: reading it with no value provided throws IllegalStateException.
 */
val LocalItem: ProvidableCompositionLocal<Item> = compositionLocalOf<Item> { error("No Item provided") }
