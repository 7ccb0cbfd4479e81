/*
 * Holds the arguments for one calendar list item in an object that can be called as a two-argument
 * function taking a Composer and an Int. This lets the item be handed on wherever such a function
 * is expected. Each call forwards every stored value, plus the Composer and Int it receives, to
 * calendarItemContent. Nothing is computed here.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.valvitra.calendar.network.Calendar

class CalendarItemLambda(
    private val calendar: Calendar,
    private val text: String,
    private val modifier: Modifier,
    private val isToday: Boolean,
    private val isNextUrl: Boolean,
    private val shouldShowGlobalEvent: Boolean,
    private val isFilterOn: Boolean,
    private val impactFromPxToDp: Int,
    private val impactSize: Int,
    private val isAlert: Boolean,
    private val isPremiumUser: Boolean,
    private val removeAlert: () -> Unit,
    private val setupAlert: () -> Unit,
    private val topViewHeight: Int,
    private val nextUrlRowHeight: Int,
    private val eventNameMaxLine: Int
) : Function2<Composer?, Int?, Unit> {

    /**
     * The nullable composer and changed values are passed through as given, with no defaults or
     * checks, so calendarItemContent sees exactly what the caller supplied.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int?
    ) {
        calendarItemContent(
            calendar = calendar,
            text = text,
            modifier = modifier,
            isToday = isToday,
            isNextUrl = isNextUrl,
            shouldShowGlobalEvent = shouldShowGlobalEvent,
            isFilterOn = isFilterOn,
            impactFromPxToDp = impactFromPxToDp,
            impactSize = impactSize,
            isAlert = isAlert,
            isPremiumUser = isPremiumUser,
            removeAlert = removeAlert,
            setupAlert = setupAlert,
            topViewHeight = topViewHeight,
            nextUrlRowHeight = nextUrlRowHeight,
            eventNameMaxLine = eventNameMaxLine,
            composer,
            changed
        )
    }
}
