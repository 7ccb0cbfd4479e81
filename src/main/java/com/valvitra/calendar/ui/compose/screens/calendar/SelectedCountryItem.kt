/*
 * Draws one chip for a selected country inside a lazy list: the country name beside a close icon.
 * The chip reads the country from the caller's list, and its icon runs an action built from the
 * caller's selection list and filter state, which the caller owns and this code only passes along.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
internal fun LazyItemScope.SelectedCountryItem(
    items: List<String>,
    index: Int,
    selectedCountries: SnapshotStateList<String>,
    selectedFilterDelegate: MutableState<String>
) {
    // The index must be in 0 until items.size, or this throws before anything is drawn.
    val item = items[index]
    // Keying on the country string rather than position lets the remembered click action follow
    // its country when earlier chips are removed.
    key(item) {
        // The background comes before padding, so the coloured shape covers the padded area too.
        Row(
            modifier =
                Modifier
                    .background(
                        color = AppTheme.colors.colorSecondary, shape = AppTheme.shapes.small
                    )
                    .padding(
                        vertical = Dimens.paddingNano, horizontal = Dimens.paddingMicro
                    )
                    .clip(AppTheme.shapes.small),
            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = item, color = Color.White)
            // Removes this country from the current selection, back to "all" once none is left.
            val onClick: () -> Unit =
                remember(selectedCountries, item, selectedFilterDelegate) {
                    RemoveCountryAction(selectedCountries, item, selectedFilterDelegate)
                }
            // Only the 18dp icon takes clicks; tapping the name does nothing.
            Icon(
                painter = painterResource(id = R.drawable.icon_close_outline),
                contentDescription = "close",
                modifier =
                    Modifier
                        .size(18.dp)
                        .clickable(onClick = onClick),
                tint = Color.White
            )
        }
    }
}
