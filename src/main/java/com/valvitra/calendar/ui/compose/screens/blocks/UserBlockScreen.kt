/*
 * Shows a full-screen notice telling the user their account is blocked, with an Appeal button that
 * opens an email draft. Pressing back closes the hosting activity instead of going to another
 * screen, so the user cannot leave this notice and stay in the app. The layout is one centred
 * column: a placeholder profile graphic, a title, an explanation and the button.
 */
package com.valvitra.calendar.ui.compose.screens.blocks

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.components.FilledTextButton
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.utils.extensions.findActivity
import timber.log.Timber

@Composable
fun UserBlockScreen(navigator: Navigator, accountsViewModel: AccountsViewModel) {
    val state by accountsViewModel.user
    val context = LocalContext.current

    // Passing true means this handler catches back presses as long as the screen is shown.
    // findActivity can return null, and in that case back does nothing.
    BackHandler(true){
        Timber.d("CLOSING")
        context.findActivity()?.finish()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.uiBackgroundPrimary),
        contentAlignment = Alignment.TopStart,
    ) {
        // The column takes 80% of the screen width. spacedBy puts Dimens.paddingDefault between
        // each pair of its children.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.8f),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null, so accessibility services skip the icon.
                Icon(
                    painterResource(id = R.drawable.ic_baseline_person_off_24),
                    null,
                    Modifier
                        .size(100.dp),
                    tint = AppTheme.colors.textHint,
                )

                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The three hint-coloured bars are 30, 20 and 16 dp tall. With the icon they
                    // look like a blank profile card. Each bar fills the width of the inner
                    // column.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .background(
                                AppTheme.colors.textHint,
                            ),
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(20.dp)
                            .background(
                                AppTheme.colors.textHint,
                            ),
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(16.dp)
                            .background(
                                AppTheme.colors.textHint,
                            ),
                    )
                }
            }

            Text(
                text = "Your account has been blocked!",
                style = AppTheme.typography.h2.copy(
                    textAlign = TextAlign.Center,
                ),
            )

            Text(
                text = "Due to recent activities from this account. We have disabled you access to the application.\n\nIf you think this is a mistake you can send an appeal to the Acme team",
                style = AppTheme.typography.body1.copy(
                    textAlign = TextAlign.Center,
                ),
            )

            // The column's spacing applies on both sides of this spacer too. So the gap between
            // the text and the button is three times Dimens.paddingDefault: one gap, then the
            // spacer's height, then a second gap.
            Spacer(modifier = Modifier.height(Dimens.paddingDefault))

            // The button's 0.8 fraction applies to the parent column, which is itself 80% of the
            // screen. The button is therefore about 64% of the screen width.
            FilledTextButton(
                text = "Appeal",
                modifier = Modifier.fillMaxWidth(0.8f),
            ) {
                val email = Intent(Intent.ACTION_SEND)
                // EXTRA_EMAIL is passed as a String array because email apps read the recipient
                // list in that form.
                email.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                email.putExtra(Intent.EXTRA_SUBJECT, "Blocked User Account (Appeal)")
                email.putExtra(Intent.EXTRA_TEXT, "Message here")

                //need this to prompts email client only
                email.type = "message/rfc822"

                // createChooser shows a picker every time, even if the user has set a default app.
                // The picker lists only the apps that accept the message/rfc822 type set above.
                context.startActivity(
                    Intent.createChooser(
                        email,
                        "Choose an Email client :",
                    ),
                )
            }
        }
    }
}
