/*
 * Wraps accompanist's ModalBottomSheetLayout so each sheet destination of the given
 * BottomSheetNavigator opens above content. The sheet uses the app's secondary background and
 * primary text colour, and the large theme shape unless the caller passes another.
 */
package com.valvitra.calendar.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.valvitra.calendar.ui.compose.theme.AppTheme

/**
 * Hosts the navigation graph's sheet destinations above content, in the app's colours.
 */
@OptIn(ExperimentalMaterialNavigationApi::class)
@Composable
fun TEModalBottomSheetLayout(
    bottomSheetNavigator: BottomSheetNavigator,
    modifier: Modifier = Modifier,
    sheetShape: Shape = AppTheme.shapes.large,
    content: @Composable () -> Unit,
) {
    // Only the shape can be overridden by the caller; both sheet colours are fixed to the theme
    // here.
    ModalBottomSheetLayout(
        bottomSheetNavigator = bottomSheetNavigator,
        modifier = modifier,
        sheetShape = sheetShape,
        sheetBackgroundColor = AppTheme.colors.uiBackgroundSecondary,
        sheetContentColor = AppTheme.colors.textPrimary,
        content = content,
    )
}
