/*
 * Records account updates: gsonToMap turns the AccountAnalytics into a map, which is wrapped with
 * type account_update and logged as the account event to both default providers.
 */
package com.valvitra.calendar.shared.analytics.events

import com.valvitra.calendar.shared.analytics.core.AnalyticsEvent
import com.valvitra.calendar.shared.analytics.core.IAnalyticsEvent
import com.valvitra.calendar.shared.analytics.gsonToMap

sealed class AnalyticsEventTypeAccountUpdate(val event: String) : IAnalyticsEvent {
    override var name = event

    object AccountUpdate : AnalyticsEventTypeAccountUpdate("account_update")

    fun recordEvent(data: AccountAnalytics) {
        record(AnalyticsEvent.Account, toAnalyticsItem(data.gsonToMap()))
    }
}
