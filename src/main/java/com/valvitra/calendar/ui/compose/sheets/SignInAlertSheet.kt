/*
 * A sign-in prompt that stacks a small rounded bar, a centred caption listing what signing in
 * enables, and two full-width buttons. Both buttons act only through the navigator: "Yes, Signin"
 * calls back() and then gotoSignInScreen(), while "Cancel" calls only back().
 */
package com.valvitra.calendar.ui.compose.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.components.OutlineTextButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel

/**
 * Reads no state and holds none, so recomposition redraws the same content each time.
 */
@Composable
fun SignInAlertSheet(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Drag handle
        Box(
            modifier = Modifier
                .padding(Dimens.paddingMicro)
                .size(40.dp, 4.dp)
                .clip(CircleShape)
                .background(color = AppTheme.colors.outline)
        )

        // The Box only wraps its single child, and that child's own align(Center) takes precedence
        // over the Box's TopStart default.
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {

            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    modifier = Modifier.padding(Dimens.paddingDefault),
                    text = StringBuilder().apply {
                        appendLine("Sign in to")
                        appendLine("Create Economic and Market Alerts")
                        appendLine("Add Economic Events and Market Indicators to your Watchlist")
                        // append rather than appendLine, so the text does not end with a newline
                        // that would add an empty line under the last row.
                        append("Sync your Alerts and Watchlist across devices")
                    }.toString(),
                    color = AppTheme.colors.textHint,
                    style = AppTheme.typography.caption.copy(
                        textAlign = TextAlign.Center
                    )
                )

            }

        }

        // Alignment.Start has no visible effect on the buttons, because each one fills the full
        // width.
        Column(
            modifier = Modifier.padding(Dimens.paddingDefault),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
            horizontalAlignment = Alignment.Start
        ) {

            FilledTextButton(
                text = "Yes, Signin",
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    with(navigator) {
                        // back() runs before gotoSignInScreen(), so the sign-in screen is opened
                        // after this prompt has been left.
                        back()
                        gotoSignInScreen()
                    }
                }
            )

            // Only navigates back, so the prompt closes without opening the sign-in screen.
            OutlineTextButton(
                text = "Cancel",
                onClick = {
                    with(navigator) { back() }
                },
                modifier = Modifier.fillMaxWidth()
            )

        }

    }
}
