/*
 * Records app-wide events through the App object, which calls record with the system, logout or
 * login event and the caller's data passed through toAnalyticsItem.
 */
package com.valvitra.calendar.shared.analytics.events

import com.valvitra.calendar.shared.analytics.core.AnalyticsEvent
import com.valvitra.calendar.shared.analytics.core.IAnalyticsEvent

sealed class AnalyticsEventTypeApp(val event: String) : IAnalyticsEvent {
    override var name = event

    object App : AnalyticsEventTypeView("app") {
        fun recordEvent(data: Map<String, Any?> = emptyMap()) {
            record(AnalyticsEvent.System, toAnalyticsItem(data))
        }

        /**
         * Sent as the logout event; recordLoginEvent below differs only in sending login.
         */
        fun recordLogoutEvent(data: Map<String, Any?> = emptyMap()) {
            record(AnalyticsEvent.Logout, toAnalyticsItem(data))
        }

        fun recordLoginEvent(data: Map<String, Any?> = emptyMap()) {
            record(AnalyticsEvent.Login, toAnalyticsItem(data))
        }
    }
}
