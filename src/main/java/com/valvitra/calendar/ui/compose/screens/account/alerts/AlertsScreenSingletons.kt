/*
 * Defines top-level composable lambdas for the alerts screens. Two are white button labels whose
 * RowScope receiver lets them fill a button's content slot, and two are vertical spacers whose
 * LazyItemScope receiver lets them be passed as lazy list items.
 */
package com.valvitra.calendar.ui.compose.screens.account.alerts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.ui.compose.theme.Dimens

/**
 * The label text is a hard-coded string, not a string resource.
 */
val SignInButtonText: @Composable RowScope.() -> Unit = { Text(text = "Sign In", color = Color.White) }

val TryAgainButtonText: @Composable RowScope.() -> Unit = { Text(text = "Try again", color = Color.White) }

/**
 * Its height comes from Dimens.paddingNano.
 */
val NanoSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(Dimens.paddingNano)) }

/**
 * Its height comes from Dimens.paddingDefault.
 */
val AlertsListBottomSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(Dimens.paddingDefault)) }
