/*
 * Shows GroupSelectorScreen for a navigation destination, feeding it the group selector view model
 * from the shared TEViewModel and a title and info text read from the back stack entry.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.GroupSelectorScreen
import com.valvitra.calendar.ui.viewmodel.TEViewModel

class GroupSelectorRoute(
    private val teViewModel: TEViewModel,
    private val navigator: Navigator
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {
        // A missing "title" or "info" argument falls back to "Selection", so title "Countries"
        // with no info yields "Countries" and "Selection"; the trailing callback does nothing.
        GroupSelectorScreen(
            navigator,
            teViewModel.groupSelectorViewModel,
            -1,
            true,
            entry.arguments?.getString("title") ?: "Selection",
            entry.arguments?.getString("info") ?: "Selection",
            { }
        )

    }
}
