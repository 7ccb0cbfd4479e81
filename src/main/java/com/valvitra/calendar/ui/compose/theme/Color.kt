/*
 * Defines the app's fixed colour constants and the TEColors palette that the theme hands to
 * screens through a composition local.
 */
package com.valvitra.calendar.ui.compose.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFF2163BA)
val SecondaryBlue = Color(0xFF1E88E5)
val Grey = Color(0xFF5F6368)
val GreyShade100 = Color(0xFFF1F3F4)
val GreyShade200 = Color(0xFFDADCE0)
val GreyShade300 = Color(0xFF9AA0A6)
val GreyShade700 = Color(0xFF3C4043)
val Tint = Color(0xFFE8F0FE)
/**
 * Both Tint and tint would compile to a getTint() getter on this file's class, so the lower-case
 * alias needs its own JVM name.
 */
@get:JvmName("getTintLower")
val tint = Tint
val Success = Color(0xFF2E8B57)
val Error = Color(0xFFC62828)
/**
 * Colour values are ARGB, so alpha 0x33 gives GreyShade300's RGB at about 20% opacity.
 */
val TEGrey = Color(0x339AA0A6)

/**
 * The palette in the order Theme.kt passes it.
 */
data class TEColors(
    val colorPrimary: Color,
    val colorOnPrimary: Color,
    val colorSecondary: Color,
    val colorOnSecondary: Color,
    val uiBackgroundTint: Color,
    val uiBackgroundPrimary: Color,
    val uiBackgroundSecondary: Color,
    val cardBackground: Color,
    val surface: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textHint: Color,
    val outline: Color,
    val buttonDisabled: Color,
    val outlineDarker: Color,
    val uiLabelSecondary: Color,
    val textHeadingSecondary: Color,
    val textDisabled: Color,
    val error: Color,
    val accentColorGreen: Color,
    val isDark: Boolean,
) {
    // An alias of error; both names read the same stored value.
    val errorColor: Color get() = error
}

/**
 * Colours of the indicators screen's category tabs.
 */
object Calendar18TeColors {
    val actionsMainColor = GreyShade300
    val actionSelectedColor = Primary
}
