package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Shared button contents used by the watch list screen
object `ComposableSingletons$WatchListScreenKt` {

    // Sign-in button label
    internal val SignInButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Sign In", color = Color.White)
    }

    // Retry button label
    internal val TryAgainButtonText1: @Composable RowScope.() -> Unit = {
        Text(text = "Try again", color = Color.White)
    }

    // Retry button label
    internal val TryAgainButtonText2: @Composable RowScope.() -> Unit = {
        Text(text = "Try again", color = Color.White)
    }
}
