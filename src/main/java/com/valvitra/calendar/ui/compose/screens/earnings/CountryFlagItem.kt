/*
 * Renders one lazy-list row that shows a country's flag next to its name, both taken from the
 * observed earning's country. The flag is chosen in three steps. First it tries a drawable named
 * after the lowercased ISO short code. Next it tries EVENT_FLAG_MAP, keyed by the uppercased
 * country name. If neither matches, it uses R.drawable.no_flag.
 */
package com.valvitra.calendar.ui.compose.screens.earnings

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.EVENT_FLAG_MAP
import com.valvitra.calendar.utils.extensions.capitalizeWordCase

/**
 * The class implements the composable function type that takes LazyItemScope, so an instance can
 * be passed directly as lazy item content. Because earning.value is read during composition, a new
 * earning redraws the row.
 */
internal class CountryFlagItem(
    private val earning: State<Earnings?>,
    private val context: Context
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingDefault),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val code = CountryISO.getCountryShortCode(earning.value?.country ?: "")
            // Prefer a drawable named after the ISO code, fall back to the event flag map
            val flagId = code?.run {
                // getIdentifier returns 0 when no drawable has that name, and takeIf turns that 0
                // into null so the elvis chain falls through to the map. remember is keyed on
                // code, so the lookup repeats only when the code changes.
                remember(code) {
                    context.resources.getIdentifier(
                        code.lowercase(), "drawable", context.packageName
                    ).takeIf { it != 0 }
                }
            } ?: EVENT_FLAG_MAP[earning.value?.country?.uppercase() ?: ""] ?: R.drawable.no_flag

            val painter = painterResource(id = flagId)

            // When the country is null, the accessibility text falls back to the literal
            // "country".
            Image(
                painter = painter,
                contentDescription = earning.value?.country ?: "country",
                modifier = Modifier.size(34.dp)
            )
            Text(
                text = earning.value?.country?.capitalizeWordCase().toString(),
                style = AppTheme.typography.body2
            )
        }
    }
}
