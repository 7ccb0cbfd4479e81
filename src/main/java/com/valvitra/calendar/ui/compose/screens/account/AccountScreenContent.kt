/*
 * Builds the account screen from the current user's state. A blank email shows a centred sign-in
 * prompt; any other email shows a scrolling list with the account details, the connect menu and a
 * logout row. Each branch takes weight(1f) in the outer Column, and the footer with the version
 * label and terms link comes after it in both cases. The user comes from userState.value and the
 * device identifier from accountsViewModel.deviceId(). Navigation goes through navigator, and the
 * connect rows are drawn by AccountMenuContent, which gets the same arguments.
 */
package com.valvitra.calendar.ui.compose.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.utils.extensions.noRippleClickable

/**
 * Reading userState.value during composition ties this screen to that state, so a change of email
 * that crosses between blank and non-blank makes the branch switch on the next recomposition.
 * context is needed only to start the activity for the terms link.
 */
@Composable
fun AccountScreenContent(
    userState: MutableState<User>,
    menu: List<Pair<String, Int>>,
    accountsViewModel: AccountsViewModel,
    window: WindowInfo,
    context: Context,
    navigator: Navigator
) {
    // Neither branch nor the footer sets a fixed height. The weighted child takes whatever height
    // is left once the footer is measured, which keeps the footer at the bottom.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Signed-out users get a sign-in prompt instead of the account details
        if (userState.value.email.isBlank()) {
            // Background is applied to the weighted Box, so the primary colour fills the whole
            // area above the footer, not just the prompt.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(color = AppTheme.colors.uiBackgroundPrimary)
                , contentAlignment = Alignment.TopStart
            ) {

                // align(Center) overrides the Box's TopStart contentAlignment for this child only,
                // so the prompt sits in the middle of the area.
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                ) {
                    // The message is one literal with embedded newlines, so each benefit is on its
                    // own centred line and is not taken from string resources.
                    Text(
                        text = "Sign in to\nCreate Economic and Market Alerts\nAdd Economic Events and Market Indicators to your Watchlist\nSync your Alerts and Watchlist across devices"
                        , modifier = Modifier
                            .padding(Dimens.paddingDefault),
                        color = AppTheme.colors.textHint, style = AppTheme.typography.caption.copy(
                            textAlign = TextAlign.Center
                       )
                    )
                    // Keyed on navigator, so Button receives the same onClick instance across
                    // recompositions, and a new one only when a different navigator is passed.
                    val toLogin = remember(navigator) {
                        {
                            navigator.gotoSignInScreen()
                        }
                    }

                    // Tapping calls navigator.gotoSignInScreen(); the logout row further down
                    // calls a different method, gotoLoginScreen().
                    Button(
                        onClick = toLogin,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
                    ) {
                        Text(stringResource(id = R.string.login))
                    }
                }
            }
        } else {
            // Modifier order matters here: horizontal padding comes before background, so the
            // primary background is inset by paddingDefault on each side instead of filling the
            // full width.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = Dimens.paddingDefault)
                    .background(color = AppTheme.colors.uiBackgroundPrimary),
                content = remember<LazyListScope.() -> Unit>(
                    userState, menu, accountsViewModel, window, context, navigator
                ) {
                    {
                        // Section headers use menuPaddingHorizontal, while cards use
                        // paddingDefault, so headings and cards can be indented differently.
                        item {
                            Text(
                                stringResource(id = R.string.account_information),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        vertical = Dimens.paddingDefault,
                                        horizontal = Dimens.menuPaddingHorizontal
                                    ),
                                style = AppTheme.typography.h4,
                                color = AppTheme.colors.textPrimary
                            )
                        }
                        // padding is applied before background, which makes the rounded card sit
                        // paddingDefault in from each side and paddingDefault below the header.
                        item {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Dimens.paddingDefault)
                                .padding(top = Dimens.paddingDefault)
                                .background(
                                    color = AppTheme.colors.uiBackgroundSecondary,
                                    shape = RoundedCornerShape(8.dp)
                                )) {

                                // Each detail row has its own Column so that a Divider can follow
                                // it. The device-id row is last and has no Divider, so the card
                                // ends without a rule.
                                Column {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(Dimens.paddingDefault)
                                    ) {
                                        // The label takes half the row's width. The value's
                                        // fillMaxWidth then fills what Row leaves over: in a 300dp
                                        // row the label gets 150dp and the value the remaining
                                        // 150dp.
                                        Text(
                                            stringResource(id = R.string.plan),
                                            modifier = Modifier.fillMaxWidth(0.5f),
                                            style = AppTheme.typography.caption,
                                            color = AppTheme.colors.textSecondary
                                        )
                                        Text(
                                            userState.value.plan, modifier = Modifier.fillMaxWidth(),
                                            style = AppTheme.typography.body1,
                                            color = AppTheme.colors.textPrimary
                                        )
                                    }
                                    Divider()
                                }
                                Column {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(Dimens.paddingDefault)
                                    ) {
                                        Text(
                                            stringResource(id = R.string.email),
                                            modifier = Modifier.fillMaxWidth(0.5f),
                                            style = AppTheme.typography.caption,
                                            color = AppTheme.colors.textSecondary
                                        )
                                        Text(
                                            userState.value.email, modifier = Modifier
                                                .fillMaxWidth(),
                                            style = AppTheme.typography.body1,
                                            color = AppTheme.colors.textPrimary
                                        )
                                    }
                                    Divider()
                                }
                                Column {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(Dimens.paddingDefault)
                                    ) {
                                        Text(
                                            stringResource(id = R.string.deviceId),
                                            modifier = Modifier.fillMaxWidth(0.5f),
                                            style = AppTheme.typography.caption,
                                            color = AppTheme.colors.textSecondary
                                        )
                                        // deviceId() is called each time this item composes, and
                                        // its result is not remembered here.
                                        Text(
                                            accountsViewModel.deviceId(), modifier = Modifier
                                                .fillMaxWidth(),
                                            style = AppTheme.typography.body1,
                                            color = AppTheme.colors.textPrimary
                                        )
                                    }

                                }
                            }
                        }
                        item {
                            Text(
                                stringResource(id = R.string.connect),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        vertical = Dimens.paddingDefault,
                                        horizontal = Dimens.menuPaddingHorizontal
                                    ),
                                style = AppTheme.typography.h4,
                                color = AppTheme.colors.textPrimary
                            )
                        }
                        item {
                            // Card background only in single-pane layouts
                            val cardColor = AppTheme.colors.uiBackgroundSecondary
                            // A plain extension lambda rather than a composable, so cardColor is
                            // captured from the surrounding scope. On two-pane windows it returns
                            // the receiver unchanged, so the menu rows are drawn without a card.
                            val modifier: Modifier.() -> Modifier = {
                                if (!window.isTwoPane)
                                    background(
                                        color = cardColor,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                else this
                            }
                            // .modifier() is applied after both paddings, so when a background is
                            // added it is inset in the same way as the other cards.
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Dimens.paddingDefault)
                                .padding(top = Dimens.paddingDefault)
                                .modifier()) {
                                // Each pair is a route and its icon; AccountMenuContent draws the rows and
                                // handles their taps (send feedback, rate us, or the route itself).
                                AccountMenuContent(menu, userState, accountsViewModel, window, context, navigator)(this@item)
                            }
                        }
                        item {
                            Text(
                                stringResource(id = R.string.account),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        vertical = Dimens.paddingDefault,
                                        horizontal = Dimens.menuPaddingHorizontal
                                    ),
                                style = AppTheme.typography.h4,
                                color = AppTheme.colors.textPrimary
                            )
                        }
                        // Same card layout as the account details, but with a single tappable row.
                        item {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Dimens.paddingDefault)
                                .padding(top = Dimens.paddingDefault)
                                .background(
                                    color = AppTheme.colors.uiBackgroundSecondary,
                                    shape = RoundedCornerShape(8.dp)
                                )) {

                                Column {
                                    // clickable comes before padding, so the tap target and its
                                    // ripple cover the padded area as well as the text and arrow.
                                    Row(
                                        modifier = Modifier
                                            .clickable(onClick = {
                                                navigator.gotoLoginScreen()
                                            })
                                            .padding(Dimens.paddingDefault)
                                            .fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        Text(
                                            text = stringResource(id = R.string.logout),
                                            style = AppTheme.typography.body1,
                                            color = AppTheme.colors.textPrimary
                                        )
                                        // contentDescription is null, so accessibility services
                                        // skip the arrow and read only the logout text.
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_baseline_keyboard_arrow_right_24px),
                                            contentDescription = null
                                        )
                                    }
                                    Divider()
                                }

                            }
                        }
                        // Trailing spacer so the last card does not end flush with the bottom of
                        // the list.
                        item {
                            Spacer(modifier = Modifier.height(Dimens.paddingDefault))
                        }
                    }
                }
            )
        }
        // The footer lives outside the if/else, so signed-in and signed-out users both see it,
        // below the weighted section.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider()

            // Remembered with no keys, so one empty handler instance is kept for as long as this
            // call stays in the composition. Tapping the row runs it and otherwise does nothing.
            val aboutCallback = remember() {
                {}
            }
            // background is set before padding, so cardBackground also fills the padded area.
            // clickable comes first, so the whole row reacts to taps.
            Row(
                modifier = Modifier
                    .clickable(onClick = aboutCallback)
                    .background(AppTheme.colors.cardBackground)
                    .padding(Dimens.paddingDefault)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Fixed text rather than a value read at run time.
                Text("Version 2.7.9 (291)", color = AppTheme.colors.textHint, style = AppTheme.typography.caption)

                // Keyed on context, so a new lambda is made only when a different Context is
                // passed. It starts an ACTION_VIEW intent for the terms address directly from that
                // context.
                val onTermsClick = remember(context) {{
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/terms.aspx")))
                }}

                // Only this text reacts to the terms tap, through the project's noRippleClickable
                // extension; the rest of the row uses aboutCallback.
                Text("Terms & Conditions", modifier = Modifier.noRippleClickable(onClick = onTermsClick), color = AppTheme.colors.colorSecondary, style = AppTheme.typography.h5)
            }
            // Closes the footer with a rule to match the Divider above the row.
            Divider()

        }
    }
}
