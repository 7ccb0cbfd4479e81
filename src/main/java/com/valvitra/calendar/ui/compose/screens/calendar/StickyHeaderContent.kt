/*
 * Draws a full-width date label used as a list section header.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * The LazyItemScope receiver limits this to lazy list item content.
 */
@Composable
internal fun LazyItemScope.StickyHeaderContent(
    date: String
) {
    // The date string is shown as given. The opaque background hides rows scrolling underneath.
    Text(
        date,
        style = AppTheme.typography.h3,
        modifier = Modifier
            .background(AppTheme.colors.uiBackgroundPrimary)
            .padding(horizontal = Dimens.paddingMicro, vertical = Dimens.paddingNano)
            .fillMaxWidth()
    )
}
