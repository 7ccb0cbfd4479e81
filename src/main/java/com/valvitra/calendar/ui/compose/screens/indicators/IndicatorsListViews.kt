package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.shared.UiState
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel

/**
 * The category a page stands for when the screen was opened without one: blank, so the page
 * lists one country's indicators (see IndicatorItemContent).
 */
internal const val EXPLORE_BY_CATEGORY = ""

@Composable
internal fun AuthenticatedIndicatorsView(
    modifier: Modifier,
    indicatorsDataListItem: List<Indicator>,
    searchText: String?,
    selectedCategory: String,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    indicatorsUiState: State<UiState<List<Indicator>>>,
    goingToDetailsView: MutableState<Boolean>
) = IndicatorsListView(
    modifier, indicatorsDataListItem, searchText, selectedCategory, accountsViewModel,
    calendarViewModel, navigator, indicatorsUiState, goingToDetailsView
)

@Composable
internal fun NonAuthenticatedIndicatorsView(
    modifier: Modifier,
    indicatorsDataListItem: List<Indicator>,
    searchText: String?,
    selectedCategory: String,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    indicatorsUiState: State<UiState<List<Indicator>>>,
    goingToDetailsView: MutableState<Boolean>
) = IndicatorsListView(
    modifier, indicatorsDataListItem, searchText, selectedCategory, accountsViewModel,
    calendarViewModel, navigator, indicatorsUiState, goingToDetailsView
)

/**
 * The page's indicators that pass filterEvent for the search text, each drawn by
 * IndicatorItemContent (a tap opens the calendar detail). With none left, an empty state: the
 * state's error, else "No result found".
 */
@Composable
private fun IndicatorsListView(
    modifier: Modifier,
    indicatorsDataListItem: List<Indicator>,
    searchText: String?,
    selectedCategory: String,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel,
    navigator: Navigator,
    indicatorsUiState: State<UiState<List<Indicator>>>,
    goingToDetailsView: MutableState<Boolean>
) {
    // IndicatorItemContent resets the search through this holder when it opens the detail.
    val searchTextState = remember(searchText) { mutableStateOf(searchText) }
    val indicators = remember(indicatorsDataListItem, searchText) {
        indicatorsDataListItem.filter { filterEvent(searchText, it) }
    }
    if (indicators.isNotEmpty()) {
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
        ) {
            items(indicators) { indicator ->
                IndicatorItemContent(
                    selectedCategory,
                    indicator,
                    accountsViewModel,
                    calendarViewModel,
                    navigator,
                    searchTextState,
                    goingToDetailsView
                ).invoke(this)
            }
        }
    } else {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_round_filter_alt_off_24),
                contentDescription = null,
                modifier = Modifier.size(100.dp),
                tint = AppTheme.colors.textHint,
            )
            Text(
                text = indicatorsUiState.value.error ?: "No result found.",
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center),
                modifier = Modifier.padding(Dimens.paddingDefault),
            )
        }
    }
}
