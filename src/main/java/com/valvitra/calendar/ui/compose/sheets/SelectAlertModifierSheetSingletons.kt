/*
 * Holds one shared reference to the medium-padding spacer lambda, for use as a lazy list item.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object SelectAlertModifierSheetSingletons {
    val MediumPaddingSpacer: @Composable LazyItemScope.() -> Unit = SelectAlertModifierSheetSpacer
}
