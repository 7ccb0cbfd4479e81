/*
 * Wraps DrawerState.open, suspending the caller until the drawer has animated open.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.material.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
