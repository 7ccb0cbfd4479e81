/*
 * Adapts the user block screen to a navigation destination. The constructor captures the navigator
 * and the accounts view model, and each invoke forwards them positionally to UserBlockScreen.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.blocks.UserBlockScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel

@Suppress("ComposableNaming")
internal class UserBlockContent(
	private val navigator: Navigator,
	private val accountsViewModel: AccountsViewModel,
) {
	@Composable
	operator fun invoke(
		scope: AnimatedContentScope,
		backStackEntry: NavBackStackEntry
	) {
		UserBlockScreen(navigator, accountsViewModel)
	}
}
