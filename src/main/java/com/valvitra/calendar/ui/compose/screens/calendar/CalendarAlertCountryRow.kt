/*
 * Draws a lazy list row with a country flag followed by the country name, both taken from the
 * request held in requestState. CountryISO turns the country string into a short code. That code,
 * lowercased, is looked up as a drawable name in the app package through the given Context. A
 * missing code or a missing drawable falls back to R.drawable.no_flag. The resource lookup is
 * remembered per short code, so it is repeated only when the code changes.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.extensions.capitalizeWordCase
import java.util.Locale

internal class CalendarAlertCountryRow(
    private val requestState: MutableState<CalendarSubscriptionRequest>,
    private val context: Context
) : Function3<LazyItemScope, Composer, Int, Unit> {

    @Composable
    override operator fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Same skip rule as the category text: when changed masked with 0x11 equals 0x10 and the
        // composer is skipping, the previous row is kept.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2009263270, changed, -1,
                    "com.valvitra.calendar.ui.compose.screens.calendar.CalendarAlertScreen.<" +
                        "anonymous>.<anonymous>.<anonymous>.<anonymous> (CalendarAlertScreen.kt:125)"
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val country = requestState.value.country
                // A null country is passed on as an empty string. When getCountryShortCode returns
                // null, let is not run and the flag goes straight to no_flag.
                val countryShortCode = CountryISO.getCountryShortCode(country ?: "")
                // Flag drawables are named after the lowercase country short code
                val flag = countryShortCode?.let {
                    // Keyed on countryShortCode, so the by-name getIdentifier search runs once per
                    // distinct code and not on every recomposition.
                    val imageId = remember(countryShortCode) {
                        context.resources.getIdentifier(
                            countryShortCode.lowercase(Locale.ROOT),
                            "drawable", context.packageName
                        )
                    }
                    // getIdentifier returns 0 when no drawable has that name. takeIf turns 0 into
                    // null, so the elvis picks no_flag. For example, a code "DE" would be looked
                    // up as "de", and if no such drawable exists the placeholder is shown.
                    imageId.takeIf { it != 0 }
                } ?: R.drawable.no_flag
                // The accessibility text is the raw country name, or "country" when it is null.
                // The image is fixed at 34dp whatever the resource size.
                Image(
                    painter = painterResource(flag),
                    contentDescription = requestState.value.country ?: "country",
                    modifier = Modifier.size(34.dp)
                )
                // The label uses the same null handling as the category, with an empty string when
                // there is no country. It sits Dimens.spacingDefault after the flag and is centred
                // vertically with it.
                Text(
                    text = requestState.value.country?.capitalizeWordCase() ?: "",
                    style = AppTheme.typography.body2
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
