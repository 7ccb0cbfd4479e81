/*
 * Lays out the past results of an earning as a five-column table. While loading it shows a
 * fixed-height loader; with no data it draws nothing. Otherwise it prepends a header row to one
 * row per result, separates each row with a divider and closes the table with a final one.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime

/**
 * The past results of the selected earning (EarningsViewModel.selectedEarningsSnapshotsUiState):
 * a loader while they load, then one row per result, newest first. Missing values show "...".
 */
@Composable
internal fun EarningsPastResults(snapshots: State<UiState<List<Earnings>>>) {
    // The state is read once, so one pass draws from a single value.
    val state = snapshots.value
    // Loading wins even when older data is present.
    if (state.isLoading) {
        // The fixed height keeps the section from collapsing while it loads.
        InfiniteLoadOverlay(modifier = Modifier.height(174.dp))
        return
    }
    // Null data renders nothing at all. Results with a null date sort last in this descending
    // order.
    val results = state.data?.sortedByDescending { it.date } ?: return
    Column {
        // The header is row 0, which is how the style check below picks h4 for it alone.
        listOf(listOf("Date", "Reference", "EPS", "Forecast", "Revenue")).plus(results.map {
            // The five cells line up with the five headers. The fiscal tag is preferred, and the
            // calendar reference is used only when the tag is null.
            listOf(
                it.date?.parseDateTime()?.format("MMM dd yyyy"),
                it.fiscalTag ?: it.calendarReference,
                it.actual,
                it.forecast,
                it.revenue
            )
        }).forEachIndexed { index, cells ->
            Divider()
            // Every row is preceded by a divider, so the header also gets one above it.
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.paddingNano)) {
                // Each cell takes weight 1, which splits the width into five equal columns.
                cells.forEach {
                    // Cells are one line with ellipsis, so a long value never wraps or widens its
                    // column.
                    Text(
                        text = it ?: "...",
                        modifier = Modifier.weight(1F).padding(vertical = Dimens.paddingMicro),
                        overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1,
                        style = if (index == 0) AppTheme.typography.h4 else AppTheme.typography.body2
                    )
                }
            }
        }
        // Closes the table below the last row.
        Divider()
    }
}
