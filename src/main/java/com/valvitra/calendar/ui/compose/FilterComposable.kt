/*
 * Shows the filter screen for the calendar or the earnings view model, chosen by the navigation
 * entry's "page" argument. It pairs that model with the group selector taken from the TE view
 * model. Both view models implement FilterViewModel, which is what lets them share one array and
 * one screen.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.calendar.FilterScreen
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.FilterViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel

internal class FilterComposable(
    private val navigator: Navigator,
    private val calendarViewModel: CalendarViewModel,
    private val earningsViewModel: EarningsViewModel,
    private val teViewModel: TEViewModel
) {
    /**
     * The comparison ignores case. first throws NoSuchElementException if no page matches, which
     * fails this composition. When both match, calendarViewModel wins because it is listed first.
     */
    @Composable
    operator fun invoke(childComposable: AnimatedVisibilityScope, it: NavBackStackEntry) {
        // The "page" argument selects which filter view model the screen edits
        arrayOf<FilterViewModel>(
            calendarViewModel,
            earningsViewModel
        )
            .first { viewModel ->
                viewModel.page
                    .equals(it.arguments?.getString("page"), true)
            }
            .run {
                // groupSelectorViewModel is read from teViewModel on every call rather than stored
                // here, so the screen gets whatever that property holds at that moment.
                FilterScreen(
                    navigator,
                    this,
                    teViewModel.groupSelectorViewModel
                )
            }
    }
}
