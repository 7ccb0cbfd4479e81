/*
 * Renders the country picker for one of two filter view models, calendar or earnings, chosen by
 * the navigation entry's "page" argument. The chosen model and the navigator are handed to the
 * screen.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarCountryPickerScreen
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.EarningsViewModel
import com.valvitra.calendar.ui.viewmodel.FilterViewModel

internal class CalendarCountryPickerComposable(
    private val navigator: Navigator,
    private val calendarViewModel: CalendarViewModel,
    private val earningsViewModel: EarningsViewModel
) {
    /**
     * Matching ignores case, so a page argument of "Abc" matches a page value of "abc".
     * calendarViewModel is tested first and wins if both match, and first throws
     * NoSuchElementException when neither does.
     */
    @Composable
    operator fun invoke(childComposable: AnimatedVisibilityScope, it: NavBackStackEntry) {
        // The "page" argument selects which filter view model the picker edits
        arrayOf<FilterViewModel>(
            calendarViewModel,
            earningsViewModel
        )
            .first { viewModel ->
                viewModel.page
                    .equals(it.arguments?.getString("page"), true)
            }
            .run {
                // Inside run, this is the matched view model, not the enclosing class.
                CalendarCountryPickerScreen(
                    navigator,
                    this
                )
            }
    }
}
