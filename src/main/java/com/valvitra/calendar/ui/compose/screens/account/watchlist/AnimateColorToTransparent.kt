/*
 * Suspends while fading an animated color to fully transparent over a 300 millisecond tween, so it
 * must be called from a coroutine.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color

suspend fun animateColorToTransparent(colorState: Animatable<Color, AnimationVector4D>) {
    // Animate the color to transparent
    colorState.animateTo(Color.Transparent, animationSpec = tween(300))
}
