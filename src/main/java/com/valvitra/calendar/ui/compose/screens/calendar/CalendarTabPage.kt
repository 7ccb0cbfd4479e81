/*
 * Shows one tab of the calendar screen as a list with sticky day headers, plus filter helpers that
 * other screens use. CalendarTabPage runs the search term over every day's events and keeps only
 * the days that still have events. It then draws either an empty-result view with a "Show all"
 * action or a LazyColumn of headers and CalendarItem rows. In each row it looks up a matching
 * alert, and the row's tap depends on whether the tab is the watchlist in check mode.
 * PullRefreshEmpty and the TagItem variants are small views used elsewhere.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.CalendarGroup

/** The item type the calendar screen deletes from the watchlist. */
object CalendarOption {
    /**
     * The type string the calendar screen sends when it deletes an item from the watchlist.
     */
    const val CALENDAR_TYPE_EVENT = "event"
}

/** Key under which the calendar screen leaves the event it came from for the sign-in result. */
const val RESULT_KEY_FOR_CALENDAR = "calendar"

/** True when the preference keeps every importance, every country and every category. */
fun FilterPreference.isNotFiltered(): Boolean =
    (importance.isEmpty() || importance.containsAll(listOf(1, 2, 3))) && isAllCountriesSelected && categories.isEmpty()

/** The same preference with importance, countries and categories opened to all. */
fun FilterPreference.transformToCalendarDetailFilterForAll(): FilterPreference =
    copy(importance = emptySet(), selections = "all", categories = emptySet())

/**
 * One tab of the calendar screen: the day headers of itemData with their events, narrowed by the
 * search term. A day header shows only while one of its events matches.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun CalendarTabPage(
    modifier: Modifier = Modifier,
    calendarGroup: CalendarGroup,
    itemData: Map<String, List<Calendar>>,
    timeZone: String,
    itemCount: Int,
    searchTerm: String?,
    onItemClick: (Calendar) -> Unit,
    onItemLongClick: (Calendar) -> Unit,
    longClickEnabled: Boolean,
    checkedItem: String,
    checkEnabled: Boolean,
    watchListSize: Int,
    itemWatchList: List<ItemToWatch>,
    updateWatchList: (Calendar) -> Unit,
    deleteItem: (List<Calendar>) -> Unit,
    deleteItems: (List<Calendar>) -> Unit,
    alerts: List<Alert>,
    goToAlert: (Alert) -> Unit,
    showAll: () -> Unit,
    filterIsOpen: Boolean,
    watchListUiState: UiState<List<ItemToWatch>>,
    onLogin: (Calendar) -> Unit,
) {
    // Days whose events all fail the search are dropped. For example, {"Mon": [a, b], "Tue": [c]}
    // with only a matching gives {"Mon": [a]}. mapValues and filterValues keep insertion order, so
    // days stay in itemData's order.
    val visible = itemData.mapValues { (_, value) -> value.filter { filterCalendar(searchTerm, it) } }
        .filterValues { it.isNotEmpty() }

    // This also covers an empty itemData, not just a search that matched nothing.
    if (visible.isEmpty()) {
        // The column scrolls even when its content is short, which keeps it a scrollable target.
        Column(
            modifier = modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A large filter-off icon tinted in the hint colour.
            Icon(
                painter = painterResource(id = R.drawable.ic_round_filter_alt_off_24),
                contentDescription = null,
                modifier = Modifier.size(100.dp),
                tint = AppTheme.colors.textHint
            )
            // Falls back to the tab's group name when no search term is set. itemCount is the
            // caller's figure and is not recounted from itemData.
            Text(
                text = "No result found for \"${searchTerm ?: calendarGroup.value}\" among $itemCount events.",
                modifier = Modifier.padding(Dimens.paddingDefault),
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
            )
            // "Show all" is offered only while the filter panel is closed.
            if (!filterIsOpen) {
                // showAll is left to the caller to clear the search or filters.
                Button(
                    onClick = showAll,
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue),
                ) { Text("Show all") }
            }
        }
        // Returning here means the LazyColumn is never composed for an empty result.
        return
    }

    // Each day becomes one sticky header followed by its events, so the header stays pinned while
    // its events scroll.
    LazyColumn(modifier = modifier) {
        // Iterates the filtered map, so a day appears only if it kept at least one event.
        visible.forEach { (day, calendars) ->
            stickyHeader {
                // The header text is the day key exactly as it appears in itemData.
                StickyHeaderContent(day)
            }
            // The first alert passing the same calendarId, country and category test as the
            // watchlist rows decides the alert mark.
            items(calendars) { calendar ->
                val alert = alerts.firstOrNull { alert ->
                    (alert.calendarId == null || alert.calendarId == calendar.calendarId)
                        && alert.country.equals(calendar.country, ignoreCase = true)
                        && alert.category.equals(calendar.category, ignoreCase = true)
                }
                // The alert mark is suppressed on the watchlist tab. Selection compares
                // checkedItem with the calendarId, and long press is disabled by passing null.
                CalendarItem(
                    calendar = calendar,
                    timeZone = timeZone,
                    modifier = Modifier.padding(bottom = Dimens.paddingNano),
                    showAlert = calendarGroup != CalendarGroup.WATCHLIST && alert != null,
                    maxLines = if (checkEnabled) 1 else Int.MAX_VALUE,
                    isChecked = checkedItem == calendar.calendarId,
                    isInCheckMode = checkEnabled,
                    onLongClick = if (longClickEnabled) {
                        { onItemLongClick(calendar) }
                    } else null,
                    onClick = {
                        if (checkEnabled && calendarGroup == CalendarGroup.WATCHLIST) {
                            // On the watchlist tab in check mode, a tap toggles the event in the
                            // watchlist instead of opening it.
                            updateWatchList(calendar)
                        } else {
                            // In every other case a tap goes to the caller's item handler.
                            onItemClick(calendar)
                        }
                    }
                )
            }
        }
    }
}

/** The empty view of a tab; it scrolls so that pull-to-refresh still reaches it. */
@Composable
fun PullRefreshEmpty(isRefreshing: MutableState<Boolean>, modifier: Modifier = Modifier) {
    // Scrollable even when empty, matching the empty-result view above.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While refreshing, the column stays empty, so only the refresh indicator shows.
        if (!isRefreshing.value) {
            // A large "no data" icon tinted in the hint colour.
            Icon(
                painter = painterResource(id = R.drawable.ic_round_web_asset_off_24),
                contentDescription = null,
                modifier = Modifier.size(100.dp),
                tint = AppTheme.colors.textHint
            )
            // A centred notice that there is currently no data.
            Text(
                text = "Looks like there is no data at this time...",
                modifier = Modifier.padding(Dimens.paddingDefault),
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center)
            )
        }
    }
}

/**
 * Draws a single-line label on a small-shaped coloured background with horizontal padding; the
 * public variants below fix its colours.
 */
@Composable
private fun TagItem(modifier: Modifier, text: String, style: TextStyle, containerColor: Color, contentColor: Color) {
    // maxLines = 1 keeps a tag from wrapping and growing taller than the row.
    Text(
        text = text,
        modifier = modifier
            .background(containerColor, AppTheme.shapes.small)
            .padding(horizontal = Dimens.paddingNano),
        color = contentColor,
        style = style,
        maxLines = 1
    )
}

/**
 * White text on the theme's secondary colour.
 */
@Composable
fun TagItemPrimary(modifier: Modifier = Modifier, text: String, style: TextStyle) =
    TagItem(modifier, text, style, AppTheme.colors.colorSecondary, Color.White)

/**
 * Hint-coloured text on the card background, for a muted tag.
 */
@Composable
fun TagItemSubtitle(modifier: Modifier = Modifier, text: String, style: TextStyle) =
    TagItem(modifier, text, style, AppTheme.colors.cardBackground, AppTheme.colors.textHint)

/**
 * White text on a background colour the caller chooses.
 */
@Composable
fun TagItemWarning(modifier: Modifier = Modifier, text: String, style: TextStyle, containerColor: Color) =
    TagItem(modifier, text, style, containerColor, Color.White)

