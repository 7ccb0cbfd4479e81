/*
 * Lets event types send through AnalyticsLogger with its default providers, wrapping their data
 * under a type tag taken from name.
 */
package com.valvitra.calendar.shared.analytics.core

interface IAnalyticsEvent {
    val name: String

    fun record(event: AnalyticsEvent, analyticsItem: Map<String, Any?> = emptyMap()) {
        AnalyticsLogger.logEvent(event, analyticsItem)
    }

    /**
     * For example, name search with {query=abc} gives {type=search, data={query=abc}}.
     */
    fun toAnalyticsItem(data: Map<String, Any?> = emptyMap()): Map<String, Any> =
        mutableMapOf("type" to name, "data" to data)
}
