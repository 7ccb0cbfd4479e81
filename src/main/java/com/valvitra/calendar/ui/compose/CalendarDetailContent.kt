/*
 * Adapts the calendar detail screen to the call shape of a navigation destination. The constructor
 * captures the navigator and four view models once, and each invoke passes them straight to
 * CalendarDetailScreen by name.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.calendar.CalendarDetailScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.AlertsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

/**
 * This suppresses the Compose lint rule that wants Unit-returning composables named in PascalCase,
 * because an operator invoke must stay lowercase.
 */
@Suppress("ComposableNaming")
internal class CalendarDetailContent(
	private val navigator: Navigator,
	private val calendarViewModel: CalendarViewModel,
	private val accountsViewModel: AccountsViewModel,
	private val alertsViewModel: AlertsViewModel,
	private val ssoViewModel: SSOViewModel,
) {
	@Composable
	operator fun invoke(
		scope: AnimatedVisibilityScope,
		entry: NavBackStackEntry
	) {
		CalendarDetailScreen(
			navigator = navigator,
			calendarViewModel = calendarViewModel,
			accountsViewModel = accountsViewModel,
			alertViewModel = alertsViewModel,
			ssoViewModel = ssoViewModel
		)
	}
}
