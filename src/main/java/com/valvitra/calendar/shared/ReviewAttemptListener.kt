/*
 * Single-method callback that reports a Status after an attempt, so a lambda can implement it.
 */
package com.valvitra.calendar.shared

fun interface ReviewAttemptListener {
    fun onAttempt(status: Status)
}
