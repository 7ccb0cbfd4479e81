/*
 * Renders a rounded card listing account menu entries, where each entry pairs a route string with
 * an icon drawable id and tapping it runs a route-specific action. invoke draws one row per entry
 * and wires each row to onMenuItemClick through a remembered lambda. onMenuItemClick checks the
 * route: the feedback route opens an e-mail chooser with a prefilled diagnostic body, the rate-us
 * route opens the store listing, and any other route is passed to the navigator. userState is read
 * only when a tap happens, so the feedback body uses the e-mail address current at that moment.
 */
package com.valvitra.calendar.ui.compose.screens.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.User
import com.valvitra.calendar.navigator.AppRoutes
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.utils.WindowInfo
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.utils.androidDeviceName
import com.valvitra.calendar.utils.extensions.capitalizeNameWordCase
import com.valvitra.calendar.utils.extensions.openAppInStore

class AccountMenuContent(
    private val menu: List<Pair<String, Int>>,
    private val userState: MutableState<User>,
    private val accountsViewModel: AccountsViewModel,
    private val window: WindowInfo,
    private val context: Context,
    private val navigator: Navigator,
) {
    /**
     * The invoke operator lets a held instance be called like a composable function inside a lazy
     * list item.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier
                .clip(AppTheme.shapes.large)
                .background(AppTheme.colors.cardBackground, AppTheme.shapes.large)
                .border(1.dp, AppTheme.colors.cardBackground, AppTheme.shapes.large)
                .padding(horizontal = 0.dp, vertical = Dimens.paddingNano)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Entries draw in list order, and an empty menu leaves the card with only its vertical
            // padding.
            menu.forEachIndexed { index, item ->
                val onClick = remember(item, userState, accountsViewModel, window, context, navigator){
                    {
                        // The lambda is remembered with the item and every dependency as keys, so
                        // recompositions reuse it until one of them changes.
                        onMenuItemClick(item, accountsViewModel, window, context, navigator, userState)
                    }
                }
                // clickable comes before padding, so the padded margin around the row also
                // responds to taps.
                Row(
                    modifier = Modifier
                        .clickable(onClick = onClick)
                        .padding(Dimens.paddingMicro),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both icons have null descriptions, so accessibility services announce only
                    // the label text.
                    Icon(
                        painter = painterResource(id = item.second),
                        modifier = Modifier
                            .size(24.dp),
                        contentDescription = null
                    )
                    // The label is the last path segment of the route, e.g.
                    // "account/privacy-policy" gives "privacy-policy"; hyphens are replaced with
                    // spaces only after the case change, and weight(1f) pushes the trailing icon
                    // to the row end.
                    Text(
                        text = item.first.split("/").last().capitalizeNameWordCase().replace("-", " "),
                        modifier = Modifier.weight(1f)
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_menu_open_menu),
                        modifier = Modifier
                            .size(28.dp),
                        contentDescription = null
                    )
                }
                // For three entries, only indices 0 and 1 get a divider, so none follows the last
                // row.
                if (index < menu.size - 1)
                    Divider(
                        modifier = Modifier
                            .padding(start = Dimens.paddingLarge)
                    )
            }
        }
    }

    private fun onMenuItemClick(
        it: Pair<String, Int>,
        accountsViewModel: AccountsViewModel,
        window: WindowInfo,
        context: Context,
        navigator: Navigator,
        userState: MutableState<User>,
    ) {
        // Routes are matched by exact string equality.
        if (it.first == AppRoutes.SendFeedbackScreen.route) {
            val email = userState.value.email
            // A blank address, including one made only of spaces, is reported as "guest".
            val senderEmail = email.ifBlank { "guest" }
            val brandModel = androidDeviceName()
            val deviceId = accountsViewModel.deviceId()
            // replaceFirst removes the first "TE-" wherever it occurs, e.g. "TE-ab12" becomes
            // "ab12".
            val id = deviceId.replaceFirst("TE-", "")
            // toInt truncates the fractional part, e.g. 411.4 becomes 411.
            val width = window.screenWidth.value.toInt()
            val height = window.screenHeight.value.toInt()
            val spaces = "\n".repeat(5)
            // The version text is a fixed literal here, not read from package info.
            val userInfo = "EMAIL: $senderEmail\nVERSION: 2.7.9(291)\nDEVICE: $brandModel (ID:$id,W:$width,H:$height)$spaces"
            // The mailto selector limits the chooser to e-mail apps
            val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                // Each part is percent-encoded, so the newlines and spaces in the body survive
                // inside the mailto URI.
                data = Uri.parse(
                    "mailto:"
                            + Uri.encode("feedback@mail.example")
                            + "?subject=" + Uri.encode("Android Application Feedback")
                            + "&body=" + Uri.encode(userInfo)
                )
            }

            // Recipient, subject and body are also set as extras for apps that read extras rather
            // than the mailto data.
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Android Application Feedback")
                putExtra(Intent.EXTRA_TEXT, userInfo)
                selector = selectorIntent
            }

            context.startActivity(Intent.createChooser(emailIntent, "Send email"))
        } else if (it.first == AppRoutes.RateUsScreen.route){
            context.openAppInStore()
        }
        else {
            try {
                navigator.gotoScreen(it.first, false)
            } catch (e: Exception) {
                // Navigation failures are printed and swallowed, so the tap then has no visible
                // effect.
                e.printStackTrace()
            }
        }
    }


}
