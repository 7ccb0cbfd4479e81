/*
 * Broadcast receiver that only logs the data of each received intent, or null when absent.
 */
package com.valvitra.calendar.ui.compose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class TENavBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("onReceive ${intent?.data}")
    }
}
