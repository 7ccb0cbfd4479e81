/*
 * Adapts the force-update block screen to a navigation destination that takes an animated content
 * scope and a back stack entry, and forwards the captured navigator and two view models.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.blocks.ForceUpdateBlockScreen
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel

@Suppress("ComposableNaming")
internal class ForceUpdateBlockContent(
	private val navigator: Navigator,
	private val teViewModel: TEViewModel,
	private val accountsViewModel: AccountsViewModel,
) {
	@Composable
	operator fun invoke(
		scope: AnimatedContentScope,
		entry: NavBackStackEntry
	) {
		// The arguments are positional, so their order must match the screen's parameter order.
		ForceUpdateBlockScreen(navigator, teViewModel, accountsViewModel)
	}
}
