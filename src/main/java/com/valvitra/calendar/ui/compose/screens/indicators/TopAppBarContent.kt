/*
 * Assembles the top app bar from the toolbar state, handing each slot to the title and action
 * renderers and wiring the up button to the navigator.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.model.ToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.TETopAppBar

class TopAppBarContent(
    private val toolbarState: ToolbarState,
    private val navigator: Navigator
) {

    @Composable
    operator fun invoke() {
        TETopAppBar(
            title = { ToolbarTitle(toolbarState).invoke(this) },
            onNavigateUp = if (toolbarState.showBackButton) {
                { navigator.back() }
            } else null,
            actionsRight = { ActionsRight(toolbarState).invoke(this) },
            actionsLeft = { ActionsLeft(toolbarState).invoke(this) },
            backgroundColor = Color.Black
        )
    }
}
