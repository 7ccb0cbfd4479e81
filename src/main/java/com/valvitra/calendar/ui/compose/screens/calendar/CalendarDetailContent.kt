/*
 * Shows the details of one calendar event, with a layout chosen by screen orientation. In portrait
 * it is a scrolling list of title, flag, summary, detail rows, a chart item, an optional snapshot
 * section, notes and footer. Each of these reads the same calendarState. In landscape it draws the
 * caller's painter full screen, and imageLoadState picks the overlay on top. The three small row
 * helpers build label/value pairs and pass them to CalendarDetailRows, which renders them.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.components.InfiniteLoadOverlay
import com.valvitra.calendar.ui.compose.components.ZoomableImage
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime

// Layout detail: portrait detail list + landscape fullscreen image
@Composable
internal fun CalendarDetailContent(
    windowInfo: WindowInfo,
    calendarState: State<Calendar?>,
    context: Context,
    snapshotsUiState: State<UiState<List<Calendar>>>,
    snapshots: State<List<Calendar>?>,
    imageLoadState: State<AsyncImagePainter.State>,
    zoomedImagePainter: AsyncImagePainter
) {
    // Any orientation other than portrait falls to the landscape branch, including an undefined
    // one.
    if (windowInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // PORTRAIT - Scrolling detail list
        LazyColumn(
                modifier = Modifier
                        .background(AppTheme.colors.uiBackgroundTint)
                        .padding(horizontal = Dimens.paddingMicro)
                        .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
        ) {

            // Top spacing
            item {
                Spacer(modifier = Modifier.height(Dimens.paddingMicro))
            }

            // 1. Event Title
            item {
                EventTitleItem(calendarState.value)
            }
            item {
                CountryFlagItem(calendarState.value, context)
            }

            // 2. Summary Card
            item {
                // Builds the item object and calls invoke() with that object as the receiver.
                with(CalendarDetailValuesItem(calendarState)) { invoke() }
            }

            // 3. Detailed Information
            item {
                CalendarDetailsContent(calendarState)
            }

            // 4. Quick Actions Bar
            item(key = calendarState.value?.symbol) {
                // The item is keyed by the event's symbol, so a new symbol makes Compose treat it
                // as a new item and drop its remembered state. A null symbol leaves the key null,
                // and Compose then uses the item's position as its key.
                with(CalendarDetailChartItem(context, windowInfo, calendarState)) { invoke() }
            }
            // 5. Chart Section - only for known non-daily events that are not interest rates
            if (snapshotsUiState.value.isLoading) {
                // Loader state
                item {
                    // Loading takes priority over any snapshot list already held. A fixed 174.dp
                    // loader fills the space while it lasts.
                    InfiniteLoadOverlay(modifier = Modifier.height(174.dp))
                }
            } else if (!snapshots.value.isNullOrEmpty()
                        && calendarState.value?.reference?.equals("daily", ignoreCase = true) == false
                        && calendarState.value?.event?.contains("interest rate", ignoreCase = true) == false
                        && calendarState.value?.category?.contains("interest rates", ignoreCase = true) == false
            ) {
                // The section appears only when snapshots is non-empty and all three checks give
                // exactly false. If the calendar or any of its three fields is null, the check
                // gives null, which fails == false and hides the section. For example, a reference
                // of "Daily" hides it, and so does an event of "Policy Interest Rate Decision".
                item {
                    Spacer(modifier = Modifier.height(Dimens.paddingMicro))
                }
                item {
                    // Calls the helper's Content() with the helper as the receiver, passing the
                    // snapshots State itself rather than its current value.
                    with(CalendarDetailItemContent(snapshots)) { Content() }
                }
                item {
                    Spacer(modifier = Modifier.height(Dimens.paddingMicro))
                }
            }

            // 6. Notes Section
            item {
                CalendarNotesContent(calendarState)
            }

            // 7. Footer - Metadata
            item {
                CalendarFooterContent(calendarState)
            }

            // Bottom spacing
            item {
                // An empty Spacer with bottom padding takes up spacingLarge of height at the end
                // of the list.
                Spacer(modifier = Modifier.padding(bottom = Dimens.spacingLarge))
            }
        }
    } else {
        // LANDSCAPE - Fullscreen image with pinch-to-zoom
        Box(
                modifier = Modifier
                        .background(AppTheme.colors.uiBackgroundTint)
                        .fillMaxSize()
        ) {
            // Zoomable image
            ZoomableImage(
                    painter = zoomedImagePainter,
                    contentDescription = "chart",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
            )

            // Load state overlay
            when (imageLoadState.value) {
                is AsyncImagePainter.State.Error -> {
                    // On error, the fallback drawable fills the Box and is drawn over the zoomable
                    // image. Since it is placed later in the Box, it covers the image.
                    Image(
                            painter = painterResource(id = com.valvitra.calendar.R.drawable.noimage),
                            contentDescription = "no chart",
                            modifier = Modifier.fillMaxSize()
                    )
                }

                is AsyncImagePainter.State.Empty, is AsyncImagePainter.State.Loading -> {
                    // Empty and Loading both show a 64.dp loader. Success falls to the empty else
                    // branch, so only the zoomable image is seen.
                    InfiniteLoadOverlay(size = 64.dp)
                }

                else -> {} // Success
            }
        }
    }
}

/** Label and value rows of the event's category, reference, unit, currency and ticker. */
@Composable
internal fun CalendarDetailsContent(calendarState: State<Calendar?>) {
    // The state is read once here, and all five rows come from this one snapshot of the value.
    val calendar = calendarState.value
    CalendarDetailRows(
        listOf(
            "Category" to calendar?.category,
            "Reference" to calendar?.reference,
            "Unit" to calendar?.unit,
            "Currency" to calendar?.currency,
            "Ticker" to calendar?.ticker,
        )
    )
}

/** The revised previous value, when the source revised it. */
@Composable
internal fun CalendarNotesContent(calendarState: State<Calendar?>) {
    // A null or blank revised value filters out the only row, leaving just an empty Column.
    CalendarDetailRows(listOf("Revised" to calendarState.value?.revised))
}

/** Where the figures come from and when they were last updated. */
@Composable
internal fun CalendarFooterContent(calendarState: State<Calendar?>) {
    val calendar = calendarState.value
    // Last update is null if lastUpdate is null or parseDateTime returns null. In that case
    // CalendarDetailRows drops the row, and Source can show alone.
    CalendarDetailRows(
        listOf(
            "Source" to calendar?.source,
            "Last update" to calendar?.lastUpdate?.parseDateTime()?.format("MMM dd yyyy HH:mm"),
        )
    )
}

// Rows with a blank value are left out.
@Composable
private fun CalendarDetailRows(rows: List<Pair<String, String?>>) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano)) {
        // The filter keeps the list's order. A pair such as "Unit" to "  " is dropped, while
        // "Unit" to "%" stays.
        rows.filter { !it.second.isNullOrBlank() }.forEach { (label, value) ->
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)) {
                Text(text = label, color = AppTheme.colors.textHint, style = AppTheme.typography.body2)
                // After the filter the value is never null; orEmpty() only turns the type into a
                // non-null String for Text.
                Text(text = value.orEmpty(), style = AppTheme.typography.body2)
            }
        }
    }
}
