/*
 * Wraps DrawerState.close, suspending the caller until the drawer has animated shut.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.material.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
