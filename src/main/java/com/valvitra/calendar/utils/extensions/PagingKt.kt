/*
 * Shorthand checks on paged list state, and a helper that pauses a flow's collection outside a
 * lifecycle state. The wrapped flow is remembered per flow and lifecycle, so recomposition does
 * not restart collection.
 */
package com.valvitra.calendar.utils.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.Flow

val LazyPagingItems<*>.isEmpty: Boolean get() = itemCount == 0

val LazyPagingItems<*>.isNotEmpty: Boolean get() = itemCount > 0

/**
 * Only the refresh load counts; loading more at the list's ends does not make this true.
 */
val LazyPagingItems<*>.isRefreshing: Boolean get() = loadState.refresh is LoadState.Loading

/** Collects only while the screen is at least started. */
@Composable
fun <T> Flow<T>.rememberFlowWithLifecycle(
    lifecycle: Lifecycle = LocalLifecycleOwner.current.lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): Flow<T> = remember(this, lifecycle) { flowWithLifecycle(lifecycle, minActiveState) }
