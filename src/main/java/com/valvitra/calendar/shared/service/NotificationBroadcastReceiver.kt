/*
 * Receives broadcasts and only logs the data URI of the incoming intent, which may be null.
 */
package com.valvitra.calendar.shared.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("intent ${intent?.data}")

    }
}
