package com.valvitra.calendar.ui.compose.screens.calendar

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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

// The source form of the alert screen's list items; CalendarAlertCountryRow and
// CalendarAlertCategoryText hold the same items as compiler output.

/** Top spacing of the alert list. */
internal object ComposableSingletonsCalendarAlertScreen {
    val AlertListTopSpacer: @Composable () -> Unit = {
        Spacer(modifier = Modifier.height(Dimens.paddingMicro))
    }
}

/** The flag and the capitalised name of the requested country. */
@Composable
internal fun LazyItemScope.CalendarAlertHeaderItem(
    requestState: MutableState<CalendarSubscriptionRequest>,
    context: Context
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val country = requestState.value.country
        // Flag drawables are named after the lowercase country short code; no_flag otherwise.
        val countryShortCode = CountryISO.getCountryShortCode(country ?: "")
        val flag = countryShortCode?.let {
            remember(countryShortCode) {
                context.resources.getIdentifier(
                    countryShortCode.lowercase(Locale.ROOT),
                    "drawable", context.packageName
                )
            }.takeIf { it != 0 }
        } ?: R.drawable.no_flag
        Image(
            painter = painterResource(flag),
            contentDescription = country ?: "country",
            modifier = Modifier.size(34.dp)
        )
        Text(
            text = country?.capitalizeWordCase() ?: "",
            style = AppTheme.typography.body2
        )
    }
}

/** The requested category as the alert's title. */
@Composable
internal fun LazyItemScope.CalendarAlertTypeItem(
    requestState: MutableState<CalendarSubscriptionRequest>
) {
    Text(
        text = requestState.value.category?.capitalizeWordCase() ?: "",
        style = AppTheme.typography.h2
    )
}
