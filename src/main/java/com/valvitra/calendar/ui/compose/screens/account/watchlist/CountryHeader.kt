/*
 * Draws a country name as a section header row in a lazy list, in the theme's h3 style on the
 * primary background colour.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

internal class CountryHeader(private val country: String) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The background comes before the padding in the modifier chain, so the colour also covers
        // the padding. Because fillMaxWidth comes last, the coloured bar still spans the whole row
        // width.
        Text(
                text = country,
                style = AppTheme.typography.h3,
                modifier = Modifier.background(AppTheme.colors.uiBackgroundPrimary)
                        .padding(horizontal = Dimens.paddingMicro, vertical = Dimens.paddingNano)
                        .fillMaxWidth()
        )
    }
}
