/*
 * Picks the dark or light palette from the view model's stored theme choice, falling back to the
 * system setting for any other value. The chosen palette is published twice: through LocalTEColors
 * for custom components, and converted by materialColors for MaterialTheme, so both read the same
 * colors. Each successful composition of AppTheme also logs the resolved mode to analytics.
 */
package com.valvitra.calendar.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeApp
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.AppColorTheme

/**
 * Arguments are positional, so their order must match the TEColors constructor exactly.
 */
private val LightColorPalette = TEColors(
    Primary,
    Color.Black,
    SecondaryBlue,
    GreyShade700,
    Tint,
    GreyShade100,
    Color.White,
    Color.White,
    Color.White,
    Color.Black,
    Grey,
    GreyShade300,
    GreyShade300,
    GreyShade100,
    GreyShade200,
    GreyShade700,
    GreyShade700,
    GreyShade300,
    Error,
    Success,
    false,
)

/**
 * Differs from the light palette in its foreground and background entries and its final flag; the
 * shared brand, grey, error and success entries are the same.
 */
private val DarkColorPalette = TEColors(
    Primary,
    Color.White,
    SecondaryBlue,
    Color.White,
    Color.White,
    Color(0xFF110F0F),
    Color(0xFF1C1C1C),
    Color(0xFF110F0F),
    Color(0xFF1C1C1C),
    Color.White,
    Color(0xFFE9E0E0),
    GreyShade300,
    Color(0xFF403F3F),
    GreyShade100,
    GreyShade200,
    GreyShade700,
    GreyShade700,
    GreyShade300,
    Error,
    Success,
    true,
)

@Composable
fun AppTheme(teViewModel: TEViewModel, content: @Composable () -> Unit) {
    // Delegating with by reads the State, so a theme change in the view model recomposes AppTheme.
    val appColorTheme by teViewModel.appColorTheme

    val isDark = when (appColorTheme) {
        AppColorTheme.DARK -> true
        AppColorTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    val colors = if (isDark) DarkColorPalette else LightColorPalette

    // SideEffect runs after every successful recomposition, not only when the mode changes, so the
    // event can repeat with the same value.
    SideEffect {
        AnalyticsEventTypeApp.App.recordEvent(mapOf("theme" to if (isDark) "dark" else "light"))
    }

    // The provider wraps MaterialTheme, so content can read both LocalTEColors and
    // MaterialTheme.colors.
    ProvideTEColors(colors) {
        Box(Modifier.systemBarsPadding()) {
            MaterialTheme(
                colors = materialColors(colors),
                typography = AppTheme.typography,
                shapes = shapes,
                content = content,
            )
        }
    }
}

/**
 * Currently draws nothing; neither the modifier nor the content is used.
 */
@Composable
fun ProtectNavigationBar(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
}

@Composable
fun ProvideTEColors(
    colors: TEColors,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalTEColors provides colors,
        content = content,
    )
}

/**
 * Several Material slots share one value: the variants copy their base colors, and onPrimary,
 * onSecondary and onBackground all use colorOnPrimary. isLight inverts isDark, so the dark palette
 * gives false.
 */
fun materialColors(colors: TEColors): Colors = Colors(
    primary = colors.colorPrimary,
    primaryVariant = colors.colorPrimary,
    secondary = colors.colorSecondary,
    secondaryVariant = colors.colorSecondary,
    background = colors.uiBackgroundPrimary,
    surface = colors.uiBackgroundSecondary,
    error = colors.error,
    onPrimary = colors.colorOnPrimary,
    onSecondary = colors.colorOnPrimary,
    onBackground = colors.colorOnPrimary,
    onSurface = colors.colorOnSecondary,
    onError = colors.colorOnSecondary,
    isLight = !colors.isDark
)
