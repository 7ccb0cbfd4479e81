/*
 * Keeps a search icon as one shared composable lambda with no receiver and no captured state.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * SearchIcon repeats the one in ComposableSingletonsSearchIndicatorScreenKt, so changing either
 * icon's size, tint or drawable leaves the other as it was.
 */
internal object ComposableSingletonsTimezonePickerScreenKt {

    //region SearchIcon
    internal val SearchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.icon_search_outline),
            contentDescription = "search",
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.textHint
        )
    }
    //endregion
}
