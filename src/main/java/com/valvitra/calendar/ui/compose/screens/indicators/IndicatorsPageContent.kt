/*
 * Renders one pager page of grouped indicators: it looks up the page's group, filters its
 * indicators by the current search text, and turns each match into a row whose click updates the
 * view models, clears the search and navigates. When nothing matches, a centered icon and message
 * show that data is missing, that an error occurred, or that the search filtered everything out.
 * The search text and the details-view flag are shared mutable state that clicks write to.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.toCalendar
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

import kotlin.Pair

/**
 * Holds the shared screen state and view models once so the same instance can be invoked for each
 * page.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class IndicatorsPageContent(
    private val indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>>,
    private val searchText: MutableState<String?>,
    private val category: String?,
    private val accountsViewModel: AccountsViewModel,
    private val calendarViewModel: CalendarViewModel,
    private val navigator: Navigator,
    private val indicatorsUiState: State<UiState<List<Indicator>>>,
    private val goingToDetailsView: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int,
    ) {
        // Reading the state value here makes the page recompose when the load state changes, and
        // the value is also a key for the lookup below.
        val state = indicatorsUiState.value
        // A page past the end, for example page 3 when only 2 groups are loaded, gets an empty
        // name and no indicators, so the empty state below is shown.
        val indicators: Pair<String, List<Indicator>> = remember(page, state, indicatorsData.getOrNull(page)) {
            if (page < indicatorsData.size) indicatorsData[page] else "" to emptyList()
        }
        // The list shows only when the search keeps an indicator; otherwise the empty state tells why.
        if (indicators.second.any { filterEvent(searchText.value, it) }) {
            // Every indicator that passes the filter becomes a separate item with no key or
            // content type.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
                content = {
                    indicators.second.forEach { indicator ->
                        runCatching {
                            // The filter is checked again for each indicator, and a miss skips
                            // only that indicator.
                            if (!filterEvent(searchText.value, indicator)) return@forEach
                            item {
                                CompositionLocalProvider(
                                    value = LocalIndicatorCategoryColor provides (categoryColorOf(category, indicator)),
                                    content = {
                                        IndicatorItem(indicator, {
                                            // These four steps run on every click before the
                                            // action is inspected, so the search is cleared and
                                            // the details flag is set even for actions the when
                                            // ignores.
                                            accountsViewModel.onIsUserBlocked()
                                            calendarViewModel.onItemClick(indicator.countryId, category)
                                            searchText.value = ""
                                            goingToDetailsView.value = true
                                            when (it) {
                                                is CalendarAction.ShowEvent -> {
                                                    // The selected calendar is stored on the view model
                                                    // before the details view opens.
                                                    calendarViewModel.selectedCalendar = indicator.toCalendar()
                                                    navigator.openIndicatorDetailsView(indicator, it.view)
                                                }

                                                is CalendarAction.OpenLiveAlert -> {
                                                    navigator.openReminderScreen(indicator)
                                                }

                                                else -> {}
                                            }
                                        })
                                    })
                            }
                        }.getOrElse {
                            // Only failures while filtering or registering an item land here. The
                            // item content is composed later, outside this block, and the loop
                            // moves on to the next indicator.
                            it.printStackTrace()
                        }
                    }
                }
            )
        } else {
            // The icon shows missing data when the state has no data or an empty list, and shows
            // filter-off when data exists but the search kept nothing. An error from the state
            // wins over the no-result text, which names the current group.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(state = rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    val event = state.data ?: emptyList()
                    Icon(
                        painter = painterResource(
                            id = if (event.isEmpty()) R.drawable.ic_round_web_asset_off_24
                            else R.drawable.ic_round_filter_alt_off_24
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp),
                        tint = AppTheme.colors.textHint,
                    )
                    Text(
                        text = state.error ?: "No result found for \"${indicators.first}\".",
                        style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                        modifier = Modifier.padding(Dimens.paddingDefault),
                    )
                },
            )
        }
    }

}
