/*
 * Shows a close icon that clears a shared search text state when tapped.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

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

private class EarningsSearchClearIcon(
	private val searchText: MutableState<String?>,
) {
	@Composable
	operator fun invoke() {
		// Null, empty and whitespace-only text all hide the icon.
		if (!searchText.value.isNullOrBlank()) {
          				// Tapping writes an empty string, not null. That value is still blank, so
          				// the icon disappears once the state change recomposes this reader.
          				Icon(
          					painter = painterResource(R.drawable.icon_close_outline),
          					contentDescription = "search",
          					modifier = Modifier
          						.size(24.dp)
          						.clickable { searchText.value = "" },
          					tint = AppTheme.colors.textHint
          				)
          			}
	}
}
