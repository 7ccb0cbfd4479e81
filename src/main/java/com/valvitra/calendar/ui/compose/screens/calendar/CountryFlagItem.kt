/*
 * Renders a calendar entry's country as a row of a flag image and the country name in word case.
 * The flag drawable is chosen in three steps: a resource named after the lowercased ISO short
 * code, then an EVENT_FLAG_MAP entry keyed by the uppercased country, then the generic no_flag
 * drawable.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.EVENT_FLAG_MAP
import com.valvitra.calendar.utils.extensions.capitalizeWordCase

@Composable
fun LazyItemScope.CountryFlagItem(
    calendarState: Calendar?,
    context: Context
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val country = calendarState?.country ?: ""
        val countryCode: String? = CountryISO.getCountryShortCode(country)
        // The lookup by name is remembered per country code, so it reruns only when the code
        // changes. getIdentifier returns 0 when no drawable has that name, and takeIf turns the 0
        // into null so the fallbacks apply. For example, a code "FR" looks up a drawable named
        // "fr".
        val flagId: Int? = countryCode?.let {
            remember(countryCode) { context.resources.getIdentifier(countryCode.lowercase(), "drawable", context.packageName) }
                .takeIf { it != 0 }
        }
        // Without an ISO code, fall back to the event flag map, then to the generic flag
        val flagResId = flagId ?: EVENT_FLAG_MAP[calendarState?.country?.uppercase() ?: ""] ?: R.drawable.no_flag
        val painter = painterResource(id = flagResId)
        // The country name doubles as the image's content description, with "country" used when
        // the name is absent.
        Image(painter = painter, calendarState?.country ?: "country", modifier = Modifier.size(34.dp))
        Text(
            text = calendarState?.country?.capitalizeWordCase()?.toString() ?: "",
            style = AppTheme.typography.body2
        )
    }
}
