/*
 * Names the analytics backends; DEFAULT lists both, Mixpanel first, which sets the order logEvent
 * sends in.
 */
package com.valvitra.calendar.shared.analytics.core

enum class AnalyticsProvider {
    FIREBASE,
    MIX_PANEL;

    companion object {
        @JvmStatic
        val DEFAULT = listOf(MIX_PANEL, FIREBASE)
    }
}
