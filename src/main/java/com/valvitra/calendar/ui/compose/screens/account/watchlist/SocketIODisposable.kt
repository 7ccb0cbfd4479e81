/*
 * Stops the socket that socketIO holds when disposal runs, which may not be the one it held when
 * this result was created.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.valvitra.calendar.utils.SocketIO

class SocketIODisposable(private val socketIO: MutableState<SocketIO>) :
    DisposableEffectResult {
    override fun dispose() {
        socketIO.value.stop()
    }
}
