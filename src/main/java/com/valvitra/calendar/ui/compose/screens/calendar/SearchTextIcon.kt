/*
 * Shows a close icon beside the search text while it has visible content. Tapping the icon empties
 * the text, which removes the icon on the next recomposition.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme

// Clear button shown only while the search field holds text
@Composable
internal fun SearchTextIcon(
    searchText: MutableState<String?>
) {
    // Null, empty or whitespace-only text such as "  " all hide the icon.
    if (searchText.value.isNullOrBlank().not()) {
        // Clearing writes "" rather than null, but the field shows both as empty.
        Icon(
            painter = painterResource(id = R.drawable.icon_close_outline),
            contentDescription = "search",
            modifier = Modifier
                .size(24.dp)
                .clickable { searchText.value = "" },
            tint = AppTheme.colors.textHint
        )
    }
}
