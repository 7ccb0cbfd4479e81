/*
 * Draws a date string as a full-width list item header on the primary UI background, using the h3
 * text style.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
internal fun LazyItemScope.StickyDateHeader(date: String) {
    // The background comes before the padding, so the fill also covers the padded area. The two
    // values give micro horizontal and nano vertical padding.
    Text(text = date, modifier = Modifier.background(AppTheme.colors.uiBackgroundPrimary).padding(Dimens.paddingMicro, Dimens.paddingNano).fillMaxWidth(), style = AppTheme.typography.h3)
}
