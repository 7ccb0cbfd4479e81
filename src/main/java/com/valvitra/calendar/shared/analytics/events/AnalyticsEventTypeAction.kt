/*
 * Records user actions for alerts, watch lists, search and timezone; each object sends the action
 * event with its own name as the type tag.
 */
package com.valvitra.calendar.shared.analytics.events

import com.valvitra.calendar.shared.analytics.core.AnalyticsEvent
import com.valvitra.calendar.shared.analytics.core.IAnalyticsEvent

sealed class AnalyticsEventTypeAction(val event: String) : IAnalyticsEvent {
    override var name = event

    object Alert : AnalyticsEventTypeAction("alert")

    object WatchList : AnalyticsEventTypeAction("watchlist")

    object Search : AnalyticsEventTypeAction("search")

    object Timezone : AnalyticsEventTypeAction("timezone")

    /**
     * With no data, Alert sends {type=alert, data={}}.
     */
    fun recordEvent(data: Map<String, Any?> = emptyMap()) {
        record(AnalyticsEvent.Action, toAnalyticsItem(data))
    }
}
