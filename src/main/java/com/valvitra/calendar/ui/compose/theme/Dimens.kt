/*
 * Gathers the fixed dp sizes screens use for padding and spacing. The names do not rank sizes:
 * paddingMedium is 12dp, below paddingDefault's 16dp.
 */
package com.valvitra.calendar.ui.compose.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val zero = 0.dp
    val paddingMinimal = 1.dp
    val paddingNano = 2.dp
    val paddingTiny = 3.dp
    val paddingMicro = 4.dp
    val paddingSmaller = 6.dp
    val paddingSmall = 8.dp
    val paddingTen = 10.dp
    val paddingDefault = 16.dp
    val paddingMedium = 12.dp
    val paddingLarge = 24.dp
    val paddingExtraLarge = 32.dp
    val paddingExtraLarge10 = 42.dp
    val spacingDefault = 8.dp
    val spacingLarge = 16.dp
    val menuPaddingHorizontal = 20.dp
}
