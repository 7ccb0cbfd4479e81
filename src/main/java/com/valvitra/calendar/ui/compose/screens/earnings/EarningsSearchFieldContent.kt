/*
 * Draws a full-width, single-line search box bound both ways to a shared nullable query. Null and
 * empty queries both show as an empty field, and each edit writes the new text straight back into
 * the state. A close button appears only while the query is non-empty, and pressing it resets the
 * query to null. The caller's focus requester is attached to the field, so the caller can move
 * focus into it.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

@Composable
internal fun AnimatedVisibilityScope.EarningsSearchFieldContent(focusRequester: FocusRequester, searchText: MutableState<String?>) {
    // The outer box supplies a fixed background color and default padding around the field.
    Box(modifier = Modifier.background(Color(4280032284L)).padding(Dimens.paddingDefault).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The clip comes before the card-colored background, so that color is drawn only inside
        // the medium rounded shape. The field's height is fixed at 52 dp.
        TextField(
            value = searchText.value ?: "",
            onValueChange = { searchText.value = it },
            modifier = Modifier.clip(AppTheme.shapes.medium).background(AppTheme.colors.cardBackground).focusRequester(focusRequester).height(52.dp).fillMaxWidth(),
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                // Clears the current search query
                if (!searchText.value.isNullOrEmpty()) {
                    // Resets the query to null, not "", matching the idle value that a tap on an
                    // earnings item also writes.
                    IconButton(onClick = { searchText.value = null }) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                    }
                }
            },
            singleLine = true,
            maxLines = 1,
            shape = AppTheme.shapes.medium,
            // Hides the underline indicator in every state
            colors = TextFieldDefaults.textFieldColors(focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, disabledIndicatorColor = Color.Transparent)
        )
    }
}
