package com.valvitra.calendar.ui.compose.screens.indicators

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import com.valvitra.calendar.network.Indicator
import java.util.TimeZone

/**
 * What an indicator row asks for: its event shown (a tap, with the view tapped) or its live alert.
 */
sealed class CalendarAction {
    class ShowEvent(val view: View?) : CalendarAction()
    object OpenLiveAlert : CalendarAction()
}

/**
 * The form of the rows below it: true on a category's page (CategoryIndicatorItem, by country),
 * false on a country's page (CountryIndicatorItem, by category).
 */
internal val LocalIndicatorCategoryColor = staticCompositionLocalOf { false }

/** As IndicatorItemContent: a null or blank category means the list is per country. */
internal fun categoryColorOf(category: String?, indicator: Indicator): Boolean = !category.isNullOrBlank()

/** The country an indicator belongs to. */
internal val Indicator.countryId: String?
    get() = country

/**
 * One indicator, drawn in the form LocalIndicatorCategoryColor gives, in the device's time zone; a
 * tap is reported as ShowEvent.
 */
@Composable
internal fun IndicatorItem(indicator: Indicator, onAction: (CalendarAction) -> Unit) {
    val view = LocalView.current
    val onClick = { onAction(CalendarAction.ShowEvent(view)) }
    if (LocalIndicatorCategoryColor.current) {
        CategoryIndicatorItem(indicator = indicator, timeZone = TimeZone.getDefault().id, onClick = onClick)
    } else {
        CountryIndicatorItem(indicator = indicator, timeZone = TimeZone.getDefault().id, onClick = onClick)
    }
}
