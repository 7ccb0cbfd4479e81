/*
 * Replaces the process-wide main looper with one prepared on the calling thread, through
 * reflection on private Looper members; any failure is printed and swallowed.
 */
package com.valvitra.calendar.utils

import android.os.Looper

object MainLooperInitializer {
    fun reinitializeMainLooper() {
        try {
            val sMainLooperField = Looper::class.java.getDeclaredField("sMainLooper")
            sMainLooperField.isAccessible = true
            val currentSMainLooper = sMainLooperField[null] as Looper?

            // Clear current main looper
            if (currentSMainLooper != null) sMainLooperField[null] = null

            // The field is cleared first, as prepareMainLooper refuses to run while a main looper
            // is already set.
            val prepareMainLooperMethod = Looper::class.java.getDeclaredMethod("prepareMainLooper")
            prepareMainLooperMethod.isAccessible = true
            prepareMainLooperMethod.invoke(null)

            sMainLooperField[null] = Looper.myLooper()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
