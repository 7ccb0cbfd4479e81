/*
 * Defines composable lambdas with a RowScope receiver, so each can fill a row-scoped slot such as
 * button content, drawing a fixed label in white.
 */
package com.valvitra.calendar.ui.compose.screens.market

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Draws the same text and color as TryAgainButtonText2, as a separate value.
 */
internal val TryAgainButtonText1: @Composable RowScope.() -> Unit = {
  Text("Try again", color = Color.White)
}

internal val SignInButtonText: @Composable RowScope.() -> Unit = {
  Text("Sign In", color = Color.White)
}

internal val TryAgainButtonText2: @Composable RowScope.() -> Unit = {
  Text("Try again", color = Color.White)
}
