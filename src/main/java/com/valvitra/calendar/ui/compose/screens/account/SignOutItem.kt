/*
 * Draws a full-width rounded card row for a lazy list that, when tapped, asks the held Navigator
 * to show the logout confirmation sheet instead of signing out directly. The row lays out a
 * leading icon, a label and a trailing icon.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens

internal class SignOutItem(private val navigator: Navigator) {

	/**
	 * As a LazyItemScope extension, this can only be called from inside a lazy list item.
	 */
	@Composable
	fun LazyItemScope.Content() {

		// Modifier order matters: clipping comes before clickable so the ripple stays inside the
		// rounded shape, and padding comes after clickable so the padded edge is still tappable.
		Row(
			horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
			verticalAlignment = Alignment.CenterVertically,
			modifier = Modifier
				.clip(AppTheme.shapes.large)
				.background(
					color = AppTheme.colors.cardBackground,
					shape = AppTheme.shapes.large
				)
				.border(
					width = 1.dp,
					color = AppTheme.colors.cardBackground,
					shape = AppTheme.shapes.large
				)
				.clickable(onClick = { navigator.showConfirmLogoutSheet() })
				.padding(Dimens.paddingMicro)
				.fillMaxWidth()
		) {
			Icon(
				painter = painterResource(id = R.drawable.icon_logout),
				contentDescription = null,
				modifier = Modifier.size(24.dp),
			)
			// Weight 1f gives the label all leftover width, which pushes the trailing icon to the
			// row's end.
			Text(
				text = "Sign Out",
				modifier = Modifier.weight(1f)
			)
			Icon(
				painter = painterResource(id = R.drawable.ic_menu_open_menu),
				contentDescription = null,
				modifier = Modifier.size(28.dp),
			)
		}
	}
}
