/*
 * Navigation contract with a single action: opening the main activity.
 */
package com.valvitra.calendar.shared

interface BaseAppNavigator {
    fun openMainActivity()
}
