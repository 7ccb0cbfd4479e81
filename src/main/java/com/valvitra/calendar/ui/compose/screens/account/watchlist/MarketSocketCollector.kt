/*
 * Reads each emitted Int as an index into watchListTypes. When it lands on MARKETS, it clears
 * blinkColor and replaces the socket in socketIO with a market socket covering every symbol
 * grouped under MARKETS. Any other type leaves the state untouched.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import com.valvitra.calendar.utils.SocketIO
import com.valvitra.calendar.utils.WatchListType
import kotlin.enums.EnumEntries
import kotlinx.coroutines.flow.FlowCollector

class MarketSocketCollector(
    private val watchListTypes: EnumEntries<WatchListType>,
    private val blinkColor: SnapshotStateMap<String, Color>,
    private val groupedWatchListData: SnapshotStateMap<WatchListType, out Map<String, List<String>>>,
    private val socketIO: MutableState<SocketIO>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside watchListTypes throws here, before anything is cleared or replaced.
        when (watchListTypes[value]) {
            // Opening the markets page reconnects the socket for all symbols on it
            WatchListType.MARKETS -> {
                blinkColor.clear()
                // Every list under MARKETS is flattened into one symbol list, so if there is no
                // MARKETS group the new socket gets an empty list.
                socketIO.value =
                    SocketIO.getMarketSocketIOInstance(groupedWatchListData[WatchListType.MARKETS]?.values?.flatten() ?: listOf())
            }

            else -> {}
        }
    }
}
