/*
 * Provides the two pager page views of the indicators screen, one for signed-in users and one for
 * signed-out users. Both build an IndicatorsPageContent from the same arguments and invoke it with
 * the pager scope and page index. Any difference between the two pages therefore comes from inside
 * IndicatorsPageContent or from the caller, not from these wrappers.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

/**
 * The category a page stands for when the screen was opened without one: blank, so the page
 * lists one country's indicators (see categoryColorOf).
 */
internal const val EXPLORE_BY_CATEGORY = ""

/**
 * The signed-in page builds its content from the shared data and state and draws it for the given
 * page.
 */
@Composable
internal fun PagerScope.AuthenticatedIndicatorsView(
    page: Int,
    indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>>,
    searchText: MutableState<String?>,
    selectedCategory: String,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    indicatorsUiState: State<UiState<List<Indicator>>>,
    goingToDetailsView: MutableState<Boolean>
) = IndicatorsPageContent(
    indicatorsData, searchText, selectedCategory, accountsViewModel, calendarViewModel, navigator,
    indicatorsUiState, goingToDetailsView
).invoke(this, page)

/**
 * Passes the same arguments as the signed-in page; this wrapper itself adds no behaviour.
 */
@Composable
internal fun PagerScope.NonAuthenticatedIndicatorsView(
    page: Int,
    indicatorsData: SnapshotStateList<Pair<String, List<Indicator>>>,
    searchText: MutableState<String?>,
    selectedCategory: String,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    indicatorsUiState: State<UiState<List<Indicator>>>,
    goingToDetailsView: MutableState<Boolean>
) = IndicatorsPageContent(
    indicatorsData, searchText, selectedCategory, accountsViewModel, calendarViewModel, navigator,
    indicatorsUiState, goingToDetailsView
).invoke(this, page)
