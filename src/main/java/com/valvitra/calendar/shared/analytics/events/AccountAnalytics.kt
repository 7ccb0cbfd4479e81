/*
 * Holds the account name and status sent with account update events.
 */
package com.valvitra.calendar.shared.analytics.events

data class AccountAnalytics(
    val name: String,
    val status: String
)
