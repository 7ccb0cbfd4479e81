package com.valvitra.calendar.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A card that can be swiped on watch lists. onSwipe gets the value the swipe would settle on and
 * returns whether the card may stay dismissed; returning false springs it back.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeableCard(
    modifier: Modifier = Modifier,
    isWatchlist: Boolean,
    dismissDirections: Set<DismissDirection>,
    onSwipe: (DismissValue) -> Boolean,
    content: @Composable RowScope.() -> Unit,
) {
    val dismissState = rememberDismissState(confirmStateChange = onSwipe)
    SwipeToDismiss(
        state = dismissState,
        modifier = modifier,
        directions = if (isWatchlist) dismissDirections else emptySet(),
        background = {},
        dismissContent = content,
    )
}
