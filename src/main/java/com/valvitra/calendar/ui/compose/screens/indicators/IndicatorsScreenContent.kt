/*
 * Draws the indicators screen as a callable Compose object: the constructor takes every state
 * holder and view model, and invoke lays them out. A pull-to-refresh box wraps a column with an
 * optional search field, a scrollable row of category tabs built from indicatorsData, and a body
 * chosen from the shared UI state: a spinner, an error with a retry button, or a pager. The tabs
 * and the pager share pagerState, so tapping a tab calls animateToPage and the highlighted tab
 * follows the pager's current page. Each pager page is drawn by an authenticated or a
 * non-authenticated view, depending on accountsViewModel.isAuthenticated.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Calendar18TeColors
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel

import kotlinx.coroutines.Job

/**
 * Keeps no state of its own: the lists, MutableStates and pager state are passed in and held by
 * reference, so values written here (search text, the details flag) land in the caller's objects,
 * and each recomposition reads their current values.
 */
@OptIn(ExperimentalMaterialApi::class)
class IndicatorsScreenContent(
	private val pullRefreshState: PullRefreshState,
	private val tabState: LazyListState,
	private val indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>>,
	private val pagerState: PagerState,
	private val animateToPage: (Int) -> Job,
	private val searchText: MutableState<String?>,
	private val focusRequester: FocusRequester,
	private val indicatorsUiState: State<UiState<List<Indicator>>>,
	private val indicatorsViewModel: IndicatorsViewModel,
	private val country: String?,
	private val category: String?,
	private val accountsViewModel: AccountsViewModel,
	private val calendarViewModel: CalendarViewModel,
	private val navigator: Navigator,
	private val goingToDetailsView: MutableState<Boolean>,
	private val isRefreshing: MutableState<Boolean>
) {
	/**
	 * Replaces missing filters before loading: a null country becomes "all" and a null category
	 * becomes an empty string, so country = null and category = "Rates" loads ("all", "Rates").
	 * Only the Retry button calls it.
	 */
	private fun loadIndicatorsOrDefault(
		indicatorsViewModel: IndicatorsViewModel,
		country: String?,
		category: String?
	) {
		indicatorsViewModel
			.loadIndicators(
				country ?: "all",
				category ?: ""
			)
	}

	@OptIn(ExperimentalMaterialApi::class)
	@Composable
	operator fun invoke(paddingValues: PaddingValues) {
		// The pull indicator is the last child of this box, so it is drawn over the column at the
		// top centre rather than pushing the content down.
		Box(
			modifier = Modifier
				.fillMaxSize()
				.pullRefresh(pullRefreshState, true)
		) {
			Column(
				modifier = Modifier
					.fillMaxSize()
					.background(color = AppTheme.colors.uiBackgroundPrimary)
			) {
				// The search bar stays visible while a search is active
				AnimatedVisibility(visible = searchText.value != null) {
					// SearchFieldContent is invoked with this AnimatedVisibilityScope as its
					// receiver, and it must be composed before the effect below runs so that the
					// focus requester is attached when focus is requested.
					SearchFieldContent(focusRequester, searchText).invoke(this)
					// Keyed on Unit, so it runs once each time the search content enters
					// composition, which opens the keyboard when search appears.
					LaunchedEffect(Unit) {
						focusRequester.requestFocus()
					}
				}
				LazyRow(
					state = tabState,
					modifier = Modifier
						.background(color = Color(0xFF262626))
						.fillMaxWidth()
				) {
					// A tab's index is the pager page it selects, so the order of indicatorsData
					// must match the pager's page order; the Job returned by animateToPage is not
					// kept.
					itemsIndexed(indicatorsData) { index, catVl ->
						// The tab takes its own height: filling the height here would let the tab row
						// take the whole column and leave the pager below none.
						Tab(
							selected = pagerState.currentPage == index,
							onClick = {
								animateToPage(index)
							}
						) {
							// Uses the same currentPage comparison as selected, so the label
							// colour and the selected state change together.
							Text(
								modifier = Modifier.padding(
									horizontal = Dimens.paddingDefault.times(2),
									vertical = Dimens.paddingDefault
								),
								text = catVl.first,
								style = AppTheme.typography.body2,
								color = if (pagerState.currentPage == index) Calendar18TeColors.actionSelectedColor else Calendar18TeColors.actionsMainColor
							)
						}
					}
				}
				// The spinner replaces the body only when nothing has been loaded yet; when
				// indicatorsData already has entries, a reload keeps the pager on screen.
				if (indicatorsUiState.value.isLoading && indicatorsData.isEmpty()) {
					Box(
						modifier = Modifier
							.fillMaxSize()
							.background(color = AppTheme.colors.uiBackgroundPrimary)
					) {
						CircularProgressIndicator(
							modifier = Modifier
								.align(Alignment.Center)
								.padding(Dimens.paddingDefault)
						)
					}
				} else if (indicatorsUiState.value.hasError && indicatorsUiState.value.data.isNullOrEmpty()) {
					// This test reads the data held in indicatorsUiState, not indicatorsData, so
					// an error combined with an empty result list shows this view even while tabs
					// are still listed above.
					Column(
						modifier = Modifier.fillMaxSize(),
						verticalArrangement = Arrangement.Center,
						horizontalAlignment = Alignment.CenterHorizontally
					) {
						if (indicatorsUiState.value.hasError) {
							// When an error carries no message, the generic text is shown instead.
							Text(
								text = indicatorsUiState.value.error ?: "something went wrong...",
								modifier = Modifier.padding(Dimens.paddingDefault),
								style = AppTheme.typography.body1.copy(
									textAlign = TextAlign.Center
								)
							)
						} else {
							Text(
								text = "We could not fetch calendar data at this time..",
								modifier = Modifier.padding(Dimens.paddingDefault),
								style = AppTheme.typography.body1.copy(
									textAlign = TextAlign.Center
								)
							)
						}
						// Retry repeats the load with the screen's own country and category, after
						// the defaults are applied.
						Button(
							onClick = {
								loadIndicatorsOrDefault(
									indicatorsViewModel = indicatorsViewModel,
									country = country,
									category = category
								)
							},
							colors = ButtonDefaults.buttonColors(
								backgroundColor = Color.Blue
							)
						) {
							Text("Retry")
						}
					}
				} else {
					// Each page draws indicatorsData at its index (IndicatorsPageContent); a page
					// beyond it shows the empty view.
					HorizontalPager(
						state = pagerState,
						modifier = Modifier
							.fillMaxWidth()
							.weight(1f),
						pageSpacing = Dimens.paddingDefault
					) { page ->
						if (accountsViewModel.isAuthenticated) {
							// Both branches get the same arguments, and a null category is passed
							// as EXPLORE_BY_CATEGORY.
							AuthenticatedIndicatorsView(
								page = page,
								indicatorsData = indicatorsData,
								searchText = searchText,
								selectedCategory = category ?: EXPLORE_BY_CATEGORY,
								accountsViewModel = accountsViewModel,
								calendarViewModel = calendarViewModel,
								navigator = navigator,
								indicatorsUiState = indicatorsUiState,
								goingToDetailsView = goingToDetailsView
							)
						} else {
							NonAuthenticatedIndicatorsView(
								page = page,
								indicatorsData = indicatorsData,
								searchText = searchText,
								selectedCategory = category ?: EXPLORE_BY_CATEGORY,
								accountsViewModel = accountsViewModel,
								calendarViewModel = calendarViewModel,
								navigator = navigator,
								indicatorsUiState = indicatorsUiState,
								goingToDetailsView = goingToDetailsView
							)
						}
					}
				}
			}
			// Its spinning state comes from isRefreshing, not from the UI state's isLoading, so
			// the caller controls when the pull indicator shows.
			PullRefreshIndicator(
				refreshing = isRefreshing.value,
				state = pullRefreshState,
				modifier = Modifier.align(Alignment.TopCenter)
			)
		}
	}
}
