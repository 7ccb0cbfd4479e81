/*
 * Wraps accompanist's SwipeRefresh and replaces only its indicator. The caller's state and
 * onRefresh drive the refresh, while the spinner is drawn in the primary colour on the card
 * background.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * Pull to refresh with the indicator in the app's colours.
 */
@Composable
fun TESwipeRefresh(
    state: SwipeRefreshState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The indicator lambda passes on the state and trigger distance that SwipeRefresh supplies, so
    // the spinner still follows the pull.
    SwipeRefresh(
        state = state,
        onRefresh = onRefresh,
        modifier = modifier,
        indicator = { indicatorState, trigger ->
            SwipeRefreshIndicator(
                state = indicatorState,
                refreshTriggerDistance = trigger,
                backgroundColor = AppTheme.colors.cardBackground,
                contentColor = AppTheme.colors.colorPrimary,
            )
        },
        content = content,
    )
}
