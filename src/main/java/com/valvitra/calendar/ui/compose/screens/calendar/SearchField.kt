/*
 * Draws a single-line search box bound to shared nullable search text. Each keystroke writes
 * straight into that state. A trailing SearchTextIcon clears the text, and the caller can move
 * focus here through the FocusRequester.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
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

/**
 * The caller must attach the same FocusRequester to request focus. Attaching it to no node makes a
 * focus request fail.
 */
@Composable
internal fun AnimatedVisibilityScope.SearchField(
    focusRequester: FocusRequester,
    searchText: MutableState<String?>
) {
    // A dark strip with padding spans the full width behind the field.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .background(Color(0xFF1C1C1C))
            .padding(Dimens.paddingDefault)
            .fillMaxWidth()
    ) {
        // Null text is shown as an empty field. Transparent indicator colours remove the
        // underline, and clipping before the background keeps the card colour inside the rounded
        // shape.
        TextField(
            value = searchText.value ?: "",
            onValueChange = {
                searchText.value = it
            },
            singleLine = true,
            maxLines = 1,
            leadingIcon = {
                Icon(Icons.Default.Search, contentDescription = null)
            },
            trailingIcon = {
                SearchTextIcon(searchText)
            },
            shape = AppTheme.shapes.medium,
            colors = TextFieldDefaults.textFieldColors(
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            ),
            modifier = Modifier
                .clip(AppTheme.shapes.medium)
                .background(AppTheme.colors.cardBackground)
                .focusRequester(focusRequester)
                .height(52.dp)
                .fillMaxWidth()
        )
    }
}
