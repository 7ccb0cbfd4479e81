package com.valvitra.calendar.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valvitra.calendar.R

/**
 * Texts the shared components read for accessibility.
 */
object StringResources {
    @Composable
    fun accessibilityCheckmark(): String = stringResource(R.string.accessibility_checkmark)
}
