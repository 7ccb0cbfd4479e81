/*
 * Shows a tappable soft-update banner that opens the app's store page. Three conditions must all
 * hold: the app is not flagged as deprecated, the reported latest version is above 291, and a
 * soft-update message is present.
 */
package com.valvitra.calendar.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.valvitra.calendar.model.AppMessages
import com.valvitra.calendar.model.AppVersion
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.compose.theme.tint
import com.valvitra.calendar.utils.extensions.openAppInStore

@Composable
fun TENavHostDeprecationBanner(
    isUsingDeprecatedApp: State<Boolean>,
    appVersioning: State<AppVersion?>,
    appMessages: State<AppMessages?>,
    context: Context,
) {
    // When the deprecated flag is true, nothing is drawn here, whatever the version data says.
    if (isUsingDeprecatedApp.value) {
        return
    }

    // A missing latest version never shows the banner
    val latestVersion = appVersioning.value?.latest?.toInt() ?: 291
    // For example, latest 300 passes because 291 < 300, while latest 291 or anything lower draws
    // nothing.
    if (291 < latestVersion) {
        // A null softUpdate draws nothing even when a newer version exists. The click handler is
        // remembered per context, so recomposition reuses the same lambda until the context
        // changes.
        if (appMessages.value?.softUpdate != null) {
            Text(
                text = appMessages.value?.softUpdate ?: "",
                modifier = Modifier
                    .background(tint)
                    .fillMaxWidth()
                    .padding(Dimens.paddingNano)
                    .clickable(
                        onClick = remember(context) {
                            { context.openAppInStore() }
                        }
                    ),
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.typography.h4,
            )
        }
    }
}
