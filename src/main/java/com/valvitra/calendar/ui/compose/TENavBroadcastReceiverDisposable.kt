/*
 * Disposable effect result whose dispose unregisters the receiver from the context; Android throws
 * if it was never registered there.
 */
package com.valvitra.calendar.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class TENavBroadcastReceiverDisposable(
    private val context: Context,
    private val receiver: TENavBroadcastReceiver,
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
