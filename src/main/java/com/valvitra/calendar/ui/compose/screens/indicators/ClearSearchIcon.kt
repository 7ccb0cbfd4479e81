/*
 * Shows a clear button for a search field whose text lives in a shared MutableState. Tapping the
 * button empties that state, which clears the field and also hides the button.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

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

class ClearSearchIcon(
    private val searchTextState: MutableState<String?>
) {

    @Composable
    operator fun invoke() {
        // Null, empty and whitespace-only text all hide the icon, so the reset to an empty string
        // below removes it on the next recomposition.
        if (!searchTextState.value.isNullOrBlank()) {
            Icon(
                painter = painterResource(id = R.drawable.icon_close_outline),
                contentDescription = "search",
                tint = AppTheme.colors.textHint,
                modifier = Modifier
                    .size(24.dp)
                    .clickable { searchTextState.value = "" }
            )
        }
    }
}
