/*
 * Builds the indicators screen and the row composables for single indicators. `IndicatorsScreen`
 * reads the loaded data and UI state from `IndicatorsViewModel` and passes them, with pager,
 * tab-row and pull-refresh state, to `IndicatorsScreenContent`. It then runs effects that load
 * data, focus search, keep the tab row on the current page, set the refresh spinner and set the
 * toolbar actions. The search term is shared state: null means search is closed and a string means
 * it is open. `CategoryIndicatorItem` and `CountryIndicatorItem` draw one indicator each, and
 * `filterEvent` decides whether an indicator matches a search term.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import android.annotation.SuppressLint
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.rememberWindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel
import com.valvitra.calendar.utils.EVENT_FLAG_MAP
import com.valvitra.calendar.utils.tryOrDefault
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.toDecimalNotationString
import com.valvitra.calendar.utils.extensions.toInitials
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date
import kotlin.math.min

/**
 * Each load call maps a null country to "all" and a null category to "". That same pair is
 * compared with `loadedFor`, so the defaults must stay the same in every call.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IndicatorsScreen(
    navigator: Navigator,
    indicatorsViewModel: IndicatorsViewModel,
    calendarViewModel: CalendarViewModel,
    accountsViewModel: AccountsViewModel,
    country: String? = null,
    category: String? = null,
) {

    val windowInfo = rememberWindowInfo()
    val coroutineScope = rememberCoroutineScope()
    val toolbarState = rememberToolbarState()
    val scrollFullCalendarTabsState = rememberLazyListState()
    // Written only by the refresh-state effect below; it feeds `pullRefreshState` so the pull
    // spinner follows reloads.
    val isRefreshing = remember { mutableStateOf(false) }
    // Passed to the content as `goingToDetailsView` and reset to false when this screen leaves
    // composition or its country or category change.
    val pendingRefresh = remember { mutableStateOf(false) }
    // Null means search is closed and "" means open with no text. The focus and toolbar effects
    // below depend on this null versus non-null distinction, not on the text.
    val filterPreferenceSearchTerm = indicatorsViewModel.filterPreferenceSearchTerm

    val indicatorsEventsUiState by indicatorsViewModel.indicatorsUiState
    val indicatorsDataByDays = indicatorsViewModel.indicatorsData

    // The page count is read lazily from `indicatorsDataByDays`, giving one page per entry. The
    // pager follows the list size as it changes.
    val pageState = rememberPagerState(pageCount = {
        indicatorsDataByDays.size
    })

    // A pull reloads with the same country and category defaults as the initial load, so the
    // result is stored under the same `loadedFor` key.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing.value,
        onRefresh = {
            indicatorsViewModel.loadIndicators(country = country ?: "all", category = category ?: "")
        }
    )

    // Runs in the screen's coroutine scope, so a running page animation is cancelled when the
    // screen leaves composition. The returned `Job` lets callers wait for it or cancel it.
    val animateToPage: (Int) -> Job = {
        coroutineScope.launch {
                pageState.animateScrollToPage(it)
        }
    }
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // Screen and tab widths in px, used to scroll the tab row
    val screenWidthPx = with(density) { windowInfo.screenWidth.toPx() }
    // Taken as the width of each tab for centring. On a 1080px screen with a 330px tab, the offset
    // is -(1080-330)/2 = -375. The selected tab then starts 375px from the left edge and ends at
    // 705px, which centres it.
    val tabWidthPx = with(density) { 110.dp.toPx() }

    Scaffold(
        topBar = {
            TopAppBarContent(toolbarState, navigator).invoke()
        }
    ) { paddingValues ->
        IndicatorsScreenContent(
            pullRefreshState = pullRefreshState,
            tabState = scrollFullCalendarTabsState,
            indicatorsData = indicatorsDataByDays,
            pagerState = pageState,
            animateToPage = animateToPage,
            searchText = filterPreferenceSearchTerm,
            focusRequester = focusRequester,
            indicatorsUiState = indicatorsViewModel.indicatorsUiState,
            indicatorsViewModel = indicatorsViewModel,
            country = country,
            category = category,
            accountsViewModel = accountsViewModel,
            calendarViewModel = calendarViewModel,
            navigator = navigator,
            goingToDetailsView = pendingRefresh,
            isRefreshing = isRefreshing
        ).invoke(paddingValues)
    }

    // Loads only when no data is held for this country and category, so recomposition or return
    // to the screen reuses what is already loaded. On dispose, and whenever country or category
    // change, search is closed and any pending refresh is dropped.
    DisposableEffect(country, category) {
        // `to` binds tighter than `!=`, so the stored key is compared with the pair. With both
        // arguments null the key is ("all", ""), and a second visit with the same arguments and
        // data already loaded skips the call.
        if (indicatorsDataByDays.isEmpty() || indicatorsViewModel.loadedFor != (country ?: "all") to (category ?: "")) {
            indicatorsViewModel.loadIndicators(country = country ?: "all", category = category ?: "")
        }
        onDispose {
            // Clearing the term here means that on return to the screen, search starts closed and
            // the list is unfiltered.
            indicatorsViewModel.filterPreferenceSearchTerm.value = null
            pendingRefresh.value = false
        }
    }

    // Focus Effect
    LaunchedEffect(filterPreferenceSearchTerm.value == null) {
        if (filterPreferenceSearchTerm.value != null) {
            // Focus is requested before the keyboard is shown, so typed text goes to the field
            // this requester is attached to.
            tryOrDefault(Unit) { focusRequester.requestFocus() }
            softwareKeyboardController?.show()
        }
    }
    // Tab row scroll effect
    LaunchedEffect(pageState.currentPage, scrollFullCalendarTabsState) {
        // Emits each new current page. The index check skips pages that have no tab when the data
        // list is shorter than the pager's last known page.
        snapshotFlow { pageState.currentPage }.collect { page ->
            if (page in indicatorsDataByDays.indices) {
                scrollFullCalendarTabsState.animateScrollToItem(page, -((screenWidthPx - tabWidthPx) / 2).toInt())
            }
        }
    }

    // Refresh indicator state
    LaunchedEffect(pageState.pageCount, pageState.currentPage, indicatorsEventsUiState.isLoading, indicatorsEventsUiState.data?.size, indicatorsDataByDays.size) {
        // The spinner shows only for a reload over data that is already shown. With `isLoading`
        // true and 0 items it stays false; with 5 items it becomes true.
        if (indicatorsEventsUiState.isLoading && !indicatorsEventsUiState.data.isNullOrEmpty()) {
            isRefreshing.value = true
        } else {
            isRefreshing.value = false
        }
    }

    // Toolbar Actions
    LaunchedEffect(pageState.currentPage, filterPreferenceSearchTerm.value) {
        // Keyed by drawable id, this map holds exactly one action: search when the term is null,
        // close otherwise.
        val actions = mutableMapOf<Int, () -> Unit>().apply {
            if (filterPreferenceSearchTerm.value == null) {
                put(R.drawable.icon_search_outline, {
                    // Setting "" instead of null opens search. The null-ness change restarts the
                    // focus effect, which then shows the keyboard.
                    filterPreferenceSearchTerm.value = ""
                    AnalyticsEventTypeAction.Search.recordEvent(
                        mapOf("action" to "search-indicators")
                    )
                })
            } else {
                put(R.drawable.icon_close_outline, {
                    // Setting null closes search, which swaps the toolbar icon back to search on
                    // the next run of this effect.
                    filterPreferenceSearchTerm.value = null
                })
            }
        }
        // The title is the category when it is non-blank, otherwise the country, which may be
        // null.
        toolbarState.update(if (!category.isNullOrBlank()) category else country, true, emptyMap(), actions)
    }

}



/**
 * Draws one indicator as a flag and country code column beside a value line and a row of detail
 * segments. When `highlight` is true and the first value date has passed, the background is drawn
 * at half alpha.
 */
@OptIn(ExperimentalFoundationApi::class)
@SuppressLint("DiscouragedApi")
@Composable
fun CategoryIndicatorItem(indicator: Indicator,
                          timeZone: String,
                          modifier: Modifier = Modifier,
                          highlight: Boolean = true,
                          maxLines: Int = Int.MAX_VALUE,
                          onLongClick: (() -> Unit)? = null,
                          onClick: () -> Unit
) {
    val context = LocalContext.current
    val resources = context.resources

    // Parsed again only when the indicator or time zone changes. A null `firstValueDate` gives
    // null.
    val firstValueDate by remember(indicator, timeZone) {
        derivedStateOf {
            indicator.firstValueDate?.parseDateTime(to = timeZone)
        }
    }
    // `Date()` is read when this is computed, and it is not observed. The passed state is
    // therefore not re-checked as time goes by while `firstValueDate` stays the same.
    val isPassedEvent by remember(firstValueDate) {
        derivedStateOf {
            val event = firstValueDate
            event?.before(Date()) == true
        }
    }
    Row(
        modifier = modifier
                .combinedClickable(onLongClick = onLongClick, onClick = onClick)
                .background(if (isPassedEvent && highlight) AppTheme.colors.cardBackground.copy(alpha = 0.5f) else AppTheme.colors.cardBackground)
                    .padding(vertical = Dimens.paddingMicro)
                    .padding(start = Dimens.paddingDefault, end = Dimens.paddingMicro)
                .fillMaxWidth(),

        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault)
    ) {
        Column(
            modifier = Modifier
                .width(37.dp),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null country is looked up as "", so the lookup runs the same way in both cases.
            val countryShortCode = CountryISO.getCountryShortCode(indicator.country ?: "")
            val flagRes = countryShortCode?.let { shortCode ->
                remember(shortCode) {
                    // getIdentifier returns 0 when no drawable has that name. That is mapped to
                    // null, so the fallback below also runs when no bundled flag exists.
                    resources.getIdentifier(shortCode.lowercase(), "drawable", context.packageName)
                        .takeIf { it != 0 }
                }
            }
            // Tries the bundled flag named after the short code first. Otherwise it uses
            // `EVENT_FLAG_MAP` keyed by the uppercased country, and finally `no_flag`.
            Image(
                painter = painterResource(
                    flagRes ?: run {
                        // Reached when the country has no short code or no bundled flag drawable.
                        Timber.d("WEIRD: " + EVENT_FLAG_MAP[indicator.country?.uppercase() ?: ""] + " >> " + indicator)
                        EVENT_FLAG_MAP[indicator.country?.uppercase() ?: ""] ?: R.drawable.no_flag
                    }
                ),
                contentDescription = indicator.country ?: "country",
                modifier = Modifier.size(24.dp)
            )
            // Short country code, initials or the first letters of the name
            val countryCode = CountryISO.getCountryShortCode(indicator.country ?: "") ?:
            if ((indicator.country ?: "").contains(" ")) {
                (indicator.country?.toInitials() ?: "--")
            } else {
                (indicator.country?.substring(0, min(indicator.country!!.length, 3))?.uppercase() ?: "")
            }
            // With no short code, a name with a space shows its initials. A name without spaces
            // shows its first three letters in upper case, and `min` keeps names shorter than
            // three letters whole. A null country gives "--" or "".
            Text(
                text = countryCode,
                style = AppTheme.typography.caption
            )
        }
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                // Annotate to highlight actual values
                text = buildAnnotatedString {
                    // The country name is white in the dark theme and uses the hint colour
                    // otherwise.
                    withStyle(style = SpanStyle(color = if (AppTheme.colors.isDark) Color.White else AppTheme.colors.textHint)) {
                        append(indicator.country ?: "")
                    }
                    append(" ")
                    // Red when the value's text contains "-", so -0.3 is red and 2.1 is green. A
                    // null value prints as "null", which has no "-", so it is also styled green.
                    withStyle(
                        SpanStyle(
                            color = if (indicator.latestValue.toString().contains("-")) Color.Red else Color(
                                0xFF4CAF50
                            ),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        // A null value appends nothing, so only the country and unit remain on the
                        // line.
                        append(indicator.latestValue?.toString() ?: "")
                    }
                    append(" ")
                    withStyle(
                        SpanStyle(
                            color = AppTheme.colors.textHint,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                    ) {
                        // "percent" in any letter case becomes "%". Other units are shown as
                        // given, and a null unit adds nothing.
                        append(
                            if (indicator.unit?.lowercase() == "percent")
                                "%"
                            else (indicator.unit ?: "").toString()
                        )
                    }
                },
                maxLines = maxLines,
                style = AppTheme.typography.h3,
            )
            FlowRow(
                mainAxisSpacing = Dimens.paddingMicro,
                crossAxisAlignment = FlowCrossAxisAlignment.Center,
                crossAxisSpacing = Dimens.paddingNano,
            )
            {
                // The previous value is shown with two decimals, keeping trailing zeros, so 1.5
                // shows as 1.50. The reference month comes from `latestValueDate` formatted as
                // "MMM/yy", parsed without the row's time zone.
                val indicatorSegments = listOf(
                    "prev" to indicator.previousValue?.toDecimalNotationString(
                        decimals = 2,
                        trimEndZeros = false
                    ),
                    "ref" to indicator.latestValueDate?.parseDateTime()?.format("MMM/yy")
                ).filter {
                    // Drops null, blank and literal "null" values, so a segment without data gets
                    // no label.
                    it.second != null && it.second!!.isNotBlank() && it.second.toString() != "null"
                }
                indicatorSegments.forEach {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    ) {
                        Text(
                            text = it.first + ":",
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.caption
                        )
                        Text(
                            text = it.second.toString(),
                            color = if (AppTheme.colors.isDark) Color(
                                0xFFF0F0F0
                            ) else Color.Gray,
                            style = AppTheme.typography.caption
                        )
                    }
                }
            }
        }
    }

}

/**
 * Draws one indicator for a country's list with no flag column. The first line is the category and
 * the reference month. The second line holds the coloured value, its unit and the previous value.
 * It uses the same past-date dimming as `CategoryIndicatorItem`.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CountryIndicatorItem(
    indicator: Indicator,
    timeZone: String,
    modifier: Modifier = Modifier,
    highlight: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit
) {

    // Recomputed only when the indicator or time zone changes; null when there is no first value
    // date.
    val firstValueDate by remember(indicator, timeZone) {
        derivedStateOf {
            indicator.firstValueDate?.parseDateTime(to = timeZone)
        }
    }
    // Uses the time at computation, so the row does not re-dim by itself once the date passes.
    val isPassedEvent by remember(firstValueDate) {
        derivedStateOf {
            val event = firstValueDate
            event?.before(Date()) == true
        }
    }
    Row(
        modifier = modifier
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .background(if (isPassedEvent && highlight) AppTheme.colors.cardBackground.copy(alpha = 0.5f) else AppTheme.colors.cardBackground)
            .padding(vertical = Dimens.paddingMicro)
            .padding(start = Dimens.paddingDefault, end = Dimens.paddingMicro)
            .fillMaxWidth(),

        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault)
    ) {
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
            horizontalAlignment = Alignment.Start
        ) {
            // Annotate to highlight actual values
            val annotatedString = buildAnnotatedString {
                withStyle(style = SpanStyle(color = if (AppTheme.colors.isDark) Color.White else AppTheme.colors.textHint)) {
                    // Shows the category here, where `CategoryIndicatorItem` shows the country.
                    append(indicator.category ?: "")
                }
                append(" ")
                withStyle(
                    style = SpanStyle(
                        color = AppTheme.colors.textHint,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    // Month of the latest value as "MMM/yy", or nothing when the date is missing
                    // or does not parse.
                    append(
                        indicator.latestValueDate?.parseDateTime()?.format("MMM/yy") ?: ""
                    )
                }
            }
            // The same sign colouring as in `CategoryIndicatorItem`. Here the unit is appended as
            // given, with no "percent" to "%" mapping.
            val annotatedSubString = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = if (indicator.latestValue.toString().contains("-")) Color.Red else Color(
                            0xFF4CAF50
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(indicator.latestValue?.toString() ?: "")
                }

                append(" ")
                withStyle(
                    SpanStyle(
                        color = if (AppTheme.colors.isDark) Color(
                            0xFFF0F0F0
                        ) else Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Normal
                    )
                ) {
                    append(indicator.unit ?: "")
                }
            }
            Text(
                text = annotatedString,
                maxLines = maxLines,
                style = AppTheme.typography.h3,
            )
            FlowRow(
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = Dimens.paddingMicro,
                crossAxisAlignment = FlowCrossAxisAlignment.Center,
                crossAxisSpacing = Dimens.paddingNano,
            )
            {

                // The value is placed inside the `FlowRow`, so the previous-value segment follows
                // it and wraps below on narrow rows.
                Text(
                    text = annotatedSubString
                )
                val indicatorSegments = listOf(
                    "prev" to indicator.previousValue?.toDecimalNotationString(
                        decimals = 2,
                        trimEndZeros = false
                    ),
                ).filter {
                    // Removes a missing previous value so no empty "prev:" label is drawn.
                    it.second != null && it.second!!.isNotBlank() && it.second.toString() != "null"
                }
                indicatorSegments.forEach {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    ) {
                        Text(
                            text = it.first + ":",
                            color = AppTheme.colors.textHint,
                            style = AppTheme.typography.caption
                        )
                        Text(
                            text = it.second.toString(),
                            color = if (AppTheme.colors.isDark) Color(
                                0xFFF0F0F0
                            ) else Color.Gray,
                            style = AppTheme.typography.caption
                        )
                    }
                }
            }
        }
    }

}

/**
 * Returns true for a null or blank term, so every indicator shows when search is empty. Otherwise
 * the trimmed term is matched without case, and the first check that succeeds returns true.
 */
internal fun filterEvent(
    searchText: String?,
    event: Indicator
): Boolean {
    // Whitespace-only terms count as blank and match everything.
    if (!searchText.isNullOrBlank()) {
        // Match category, country name or country codes
        if (event.category?.lowercase()
                ?.contains(searchText.trim().lowercase()) == true
        ) {
            return true
        }

        // A substring of the country name matches in the same way.
        if (event.country?.lowercase()
                ?.contains(searchText.trim().lowercase()) == true
        ) {
            return true
        }

        // Treats the term as a key in `shortCodesCountry`. The mapped name, with underscores
        // replaced by spaces, must appear in the lowercased country.
        if (CountryISO.shortCodesCountry[searchText.uppercase()
                .trim()]?.let {
                (event.country?.lowercase() ?: "").contains(
                    it.replace("_", " ")
                )
            } == true
        ) {
            return true
        }
        // Treats the term as a three-letter key. It is first mapped through `countryISO3ToISO2`,
        // then resolved to a name and compared as in the check above.
        if (CountryISO.countryISO3ToISO2[searchText.uppercase()
                .trim()]?.let { iso3 ->
                CountryISO.shortCodesCountry[iso3]?.let {
                    (event.country?.lowercase() ?: "").contains(it.replace("_", " "))
                }
            } == true) {
            return true
        }

        // A non-blank term that matches no check hides the indicator.
        return false
    }
    return true
}
