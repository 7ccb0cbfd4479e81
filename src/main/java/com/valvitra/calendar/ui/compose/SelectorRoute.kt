package com.valvitra.calendar.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valvitra.calendar.ui.compose.components.CheckmarkSelectionItem
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.screens.SelectorScreen
import com.valvitra.calendar.ui.viewmodel.TEViewModel

class SelectorRoute(
    private val teViewModel: TEViewModel,
    private val navigator: Navigator
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke(entry: NavBackStackEntry) {

        // Uses the text selector view model. A missing "title" falls back to "Selection", and each row
        // is a checkmark item.
        SelectorScreen(
            navigator,
            teViewModel.textSelectorViewModel,
            1,
            true,
            entry.arguments?.getString("title") ?: "Selection",
            { item, selected, onItemSelected -> CheckmarkSelectionItem(onItemSelected, selected, item) }
        )
    }
}
