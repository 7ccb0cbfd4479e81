/*
 * Serves as a DisposableEffect result that shuts down the market and calendar sockets together.
 */
package com.valvitra.calendar.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.valvitra.calendar.utils.SocketIO

class SocketsDisposable(
    private val marketSocketIODelegate: MutableState<SocketIO>,
    private val calendarSocketIODelegate: MutableState<SocketIO>,
) : DisposableEffectResult {
    // Stops both socket connections when the effect leaves the composition.
    override fun dispose() {
        // Reads each state's value at dispose time, so whichever SocketIO is current then gets
        // stopped.
        marketSocketIODelegate.value.stop()
        calendarSocketIODelegate.value.stop()
    }
}
