/*
 * Builds the earnings screen's top app bar from a ToolbarState and a Navigator. Each time invoke
 * runs, the title slot, the up action and both action slots are read from the same state object.
 * Pressing the up arrow calls navigator.back(). Both action lists are drawn in list order as white
 * icon buttons on a black bar.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valvitra.calendar.R
import com.valvitra.calendar.model.ToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

internal class EarningsScreenTopBarContent(
	private val toolbarState: ToolbarState,
	private val navigator: Navigator,
) {
	@Composable
	operator fun invoke() {
		// The back button and the title style depend on the same flag. When showBackButton is
		// false, onNavigateUp is null and the logo replaces the title text.
		TETopAppBar(
          		title = {
          			if (toolbarState.showBackButton) {
          				// A start padding of Dimens.paddingMicro separates the centred white title
          				// from whatever comes before it in the bar.
          				Text(
          					text = toolbarState.title,
          					style = AppTheme.typography.h2,
          					color = Color.White,
          					textAlign = TextAlign.Center,
          					modifier = Modifier.padding(start = Dimens.paddingMicro)
          				)
          			} else {
          				Image(
          					painter = painterResource(R.drawable.toolbar_logo),
          					contentDescription = stringResource(R.string.loading)
          				)
          			}
          		},
          		onNavigateUp = if (toolbarState.showBackButton) {
          			{ navigator.back() }
				} else null,
          		actionsRight = {
          			toolbarState.actionsRight.forEach { (icon, onClick) ->
          				IconButton(onClick = onClick) {
          					// Each actionsRight entry is destructured into a drawable resource id,
          					// which goes to painterResource, and a click handler. An empty list
          					// leaves the slot empty.
          					Icon(painter = painterResource(icon), contentDescription = "right", tint = Color.White)
          				}
          			}
          		},
          		actionsLeft = {
          			toolbarState.actionsLeft.forEach { (icon, onClick) ->
          				IconButton(onClick = onClick) {
          					// Left actions follow the same pattern, and both lists use the same
          					// fixed white tint.
          					Icon(painter = painterResource(icon), contentDescription = "left", tint = Color.White)
          				}
          			}
          		},
				backgroundColor = Color.Black
          	)
	}
}
