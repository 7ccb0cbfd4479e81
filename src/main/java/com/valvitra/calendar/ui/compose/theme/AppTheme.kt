/*
 * Holds the theme pieces screens read through AppTheme: fixed shapes and typography, plus colours
 * taken from a static composition local. Colours are only available below a provider that sets
 * LocalTEColors. Anywhere else, reading them runs the local's default factory, which throws.
 */
package com.valvitra.calendar.ui.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * These are read through AppTheme.shapes, which returns this top-level value.
 */
val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(12.dp),
)

/**
 * The app's own style below Material's caption.
 */
val Typography.captionSmall: TextStyle
    get() = caption.copy(fontSize = 10.sp)

/**
 * Reading this outside ProvideTEColors throws, since the default factory never returns a palette.
 */
internal val LocalTEColors = staticCompositionLocalOf<TEColors?> {
    // error() throws IllegalStateException, so the factory never produces a value. The nullable
    // type therefore only matters when a provider supplies null itself.
    error("No TEColorPalette provided")
}

/**
 * What the screens read of the theme, beside the AppTheme composable in Theme.kt.
 */
object AppTheme {
    val colors: TEColors
        /**
         * Because the local is nullable, a provider that passes null makes this throw a
         * NullPointerException rather than the factory's error.
         */
        @Composable @ReadOnlyComposable get() = LocalTEColors.current!!

    /**
     * Styles not set here keep Material's defaults. captionSmall copies caption and only lowers
     * its size from 12sp to 10sp.
     */
    val typography = Typography(
        h1 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp),
        h2 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 20.sp),
        h3 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 18.sp),
        h4 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
        h5 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 15.sp),
        body1 = TextStyle(fontSize = 14.sp),
        body2 = TextStyle(fontSize = 13.sp),
        caption = TextStyle(fontSize = 12.sp),
    )

    /**
     * The full package name is needed because, inside this object, a bare shapes would resolve to
     * this property and call itself.
     */
    val shapes: Shapes get() = com.valvitra.calendar.ui.compose.theme.shapes
}
