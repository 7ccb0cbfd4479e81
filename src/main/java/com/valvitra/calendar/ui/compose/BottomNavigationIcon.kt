/*
 * Draws a 28dp bottom-navigation icon for one route, picking its selected or unselected drawable
 * by comparing the route with the shared last-selected state.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.navigator.MainRoutes

@Composable
fun BottomNavigationIcon(
    screen: MainRoutes,
    lastSelectedMainRoutes: MutableState<MainRoutes>,
) {
    // Reading .value subscribes this composable to the state, so the icon recomposes whenever the
    // selection changes.
    val isSelected = lastSelectedMainRoutes.value == screen
    Icon(
        painter = painterResource(if (isSelected) screen.selectedIcon else screen.unSelectedIcon),
        contentDescription = null,
        modifier = Modifier.size(28.dp),
    )
}
