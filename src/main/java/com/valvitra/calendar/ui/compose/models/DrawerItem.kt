package com.valvitra.calendar.ui.compose.models

import android.content.Context
import androidx.annotation.DrawableRes
import com.valvitra.calendar.navigator.Navigator

/**
 * Elements of side menu list
 */

data class DrawerItem(
    val route: String,
    val title: String,
    @DrawableRes val icon: Int,
    val onClickListener: (context: Context, navigator: Navigator) -> Unit = { _, navigator ->
        navigator.gotoScreen(route)
    },
    val subMenu: List<DrawerItem> = emptyList()
)
