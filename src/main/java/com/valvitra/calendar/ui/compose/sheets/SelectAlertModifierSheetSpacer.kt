/*
 * Defines a lazy list item that only adds blank space.
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * With no size set, padding on every side makes the spacer twice paddingMedium tall and wide.
 */
internal val SelectAlertModifierSheetSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.padding(Dimens.paddingMedium))
}
