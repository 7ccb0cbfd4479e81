/*
 * Shows a full-screen block that asks the user to update the app before going on. The back action
 * closes the whole activity instead of leaving the screen. The message text comes from the app
 * messages state, with a built-in fallback. The single button opens the app's store listing, and
 * the screen itself never navigates away.
 */
package com.valvitra.calendar.ui.compose.screens.blocks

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
import androidx.compose.foundation.layout.padding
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
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.extensions.findActivity
import com.valvitra.calendar.utils.extensions.openAppInStore

@Composable
fun ForceUpdateBlockScreen(
    navigator: Navigator,
    teViewModel: TEViewModel,
    accountsViewModel: AccountsViewModel
){
    val context = LocalContext.current
    // Reading the State through the delegate makes this screen recompose when messages arrive.
    // While it is null, the fallback text below is shown.
    val appMessages by teViewModel.appMessages
    val user by accountsViewModel.user

    // Because it is always enabled, system back never pops to an earlier screen. If findActivity
    // returns null, pressing back does nothing at all.
    BackHandler(enabled = true){
        context.findActivity()?.finish()
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.uiBackgroundPrimary)
    ){
        // The column is centred and takes 80% of the screen width. spacedBy inserts paddingDefault
        // between each pair of children.
        Column(modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth(fraction = 0.8f),
            verticalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon and the three bars beside it form a decorative picture of an update notice.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
            ){
                // contentDescription is null because the image adds nothing for accessibility
                // services.
                Icon(painterResource(id = R.drawable.ic_baseline_system_update_24),
                    contentDescription = null,
                    modifier = Modifier.size(100.dp),
                    tint = AppTheme.colors.textHint)
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // The bar heights step down 30, 20, 16 dp, like heading and text lines.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .background(AppTheme.colors.textHint))
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .background(AppTheme.colors.textHint))
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .background(AppTheme.colors.textHint))
                }
            }


            Text("A New Update is Available!",
                style = AppTheme.typography.h2.copy(textAlign = TextAlign.Center)
            )

            // The fallback applies when appMessages is null or its hardUpdate is null.
            Text(appMessages?.hardUpdate?: "We have made the app much better but you are still running an obsolete version.",
                modifier = Modifier.padding(horizontal = Dimens.paddingDefault),
                style = AppTheme.typography.body2.copy(textAlign = TextAlign.Center))

            Text("Please update to continue using ValviTra and enjoy all the new features.",
                style = AppTheme.typography.body1.copy(textAlign = TextAlign.Center))

            // This adds to the column's own spacing. The gap above the button is paddingDefault
            // from spacedBy, plus this spacer, plus spacedBy again: three times paddingDefault.
            Spacer(modifier = Modifier.height(Dimens.paddingDefault))

            // The width is 0.8 of the column, which is itself 0.8 of the screen, so the button
            // spans 64% of the screen.
            FilledTextButton(
                "Update",
                Modifier.fillMaxWidth(fraction = 0.8f)
            ) {
                // After returning from the store, this screen is still shown, since nothing here
                // changes the navigation.
                context.openAppInStore()
            }

        }
    }
}
