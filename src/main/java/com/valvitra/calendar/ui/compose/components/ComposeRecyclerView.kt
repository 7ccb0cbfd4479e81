/*
 * Hosts a RecyclerView inside Compose through AndroidView, with a vertical LinearLayoutManager and
 * the given MarketAdapter. The factory builds and configures the view once, while update
 * reattaches the adapter and runs content again on each recomposition, so content must tolerate
 * repeated calls.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view.MarketAdapter

@Composable
fun ComposeRecyclerView(
    marketAdapter: MarketAdapter,
    modifier: Modifier = Modifier,
    itemViewCacheSize: Int = -1,
    maxRecycledViews: Int = -1,
    content: RecyclerViewScope.() -> Unit = {},
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = marketAdapter
                // Zero or negative values, including the -1 defaults, leave RecyclerView's own
                // sizes; the pool limit covers view type 0 only.
                if (itemViewCacheSize > 0) setItemViewCacheSize(itemViewCacheSize)
                if (maxRecycledViews > 0) recycledViewPool.setMaxRecycledViews(0, maxRecycledViews)

                isNestedScrollingEnabled = false
                content(RecyclerViewScope(this))
            }
        },
        update = { view ->
            try {
                view.adapter = marketAdapter
                content(RecyclerViewScope(view))
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        },
    )
}
