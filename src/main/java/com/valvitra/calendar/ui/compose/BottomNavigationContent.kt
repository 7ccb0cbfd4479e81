/*
 * Exposes the bottom navigation bar as a callable object that holds the navigator and the shared
 * user state.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator

internal class BottomNavigationContent(
	private val navigator: Navigator,
	private val userState: MutableState<User>,
) {
	@Composable
	operator fun invoke(scope: AnimatedVisibilityScope) {
		// Reading userState.value here makes this call recompose with the new user whenever the
		// state's value is replaced.
		BottomNavigation(
			navigator.navController,
			userState.value,
		)
	}
}
