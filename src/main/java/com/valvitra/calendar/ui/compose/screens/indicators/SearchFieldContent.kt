/*
 * Returns the content lambda for a search bar: a single-line TextField inside a dark, padded,
 * full-width box. The field's text is read from and written to the caller's searchText state, so
 * typing updates that state directly. The focusRequester passed in is attached to the field, which
 * lets the caller move focus into it. The clear button comes from ClearSearchIcon, which receives
 * the same searchText state.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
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
 * The lambda's receiver is AnimatedVisibilityScope, so it only compiles where that scope is
 * present, such as the content of AnimatedVisibility. Each time it runs, it reads
 * searchText.value, so the field recomposes with every change.
 */
@Composable
internal fun SearchFieldContent(
    focusRequester: FocusRequester,
    searchText: MutableState<String?>,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier
            .background(color = Color(0xFF1C1C1C))
            .padding(Dimens.paddingDefault)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The field is clipped to the medium shape and also given that shape, so its background
        // and outline stay rounded. All three indicator colors are transparent, which hides the
        // underline. A null searchText is shown as empty text, but any edit stores a non-null
        // string, even "". Calling requestFocus on focusRequester before this modifier is attached
        // throws an exception.
        TextField(
            modifier = Modifier
                .clip(AppTheme.shapes.medium)
                .background(color = AppTheme.colors.cardBackground)
                .focusRequester(focusRequester)
                .height(52.dp)
                .fillMaxWidth(),
            value = searchText.value.orEmpty(),
            onValueChange = { searchText.value = it },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = "Search") },
            trailingIcon = { ClearSearchIcon(searchText).invoke() },
            colors = TextFieldDefaults.textFieldColors(
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
            ),
            singleLine = true,
            maxLines = 1,
            shape = AppTheme.shapes.medium,
        )
    }
}
