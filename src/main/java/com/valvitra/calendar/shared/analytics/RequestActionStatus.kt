/*
 * Lifecycle states for a request, of which the shown conversion produces only SUCCESS and FAILED.
 */
package com.valvitra.calendar.shared.analytics

enum class RequestActionStatus {
    SUCCESS,
    FAILED,
    PROCESSING,
    UNKNOWN
}
