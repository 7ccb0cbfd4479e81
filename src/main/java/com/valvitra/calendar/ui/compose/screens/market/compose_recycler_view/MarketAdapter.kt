/*
 * Shows a sectioned list of headers and market rows in a RecyclerView, each row drawn by Compose
 * inside its own ComposeView. A socket opened for the element symbols delivers ticks. A tick whose
 * price differs from the stored one updates the view model and, unless flashing is off, posts a
 * change carrying a color payload for that symbol's first row, which then fades from red or green
 * to transparent. Rows can be checked, swiped or deleted from the watchlist. Deleting removes the
 * item from the shared list and rebuilds the symbol-to-position map. Ticks arrive only between
 * startSocketIO and stopSocketIO.
 */
package com.valvitra.calendar.ui.compose.screens.market.compose_recycler_view

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissDirection
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.recyclerview.widget.RecyclerView
import com.valvitra.calendar.R
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.components.EditableCard
import com.valvitra.calendar.ui.compose.components.EditableCardState
import com.valvitra.calendar.ui.compose.components.SwipeableCard
import com.valvitra.calendar.ui.compose.screens.market.MarketItem
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.SocketIO
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds the row being drawn; reading it outside a provider fails with the error message.
 */
val LocalItem: ProvidableCompositionLocal<Item> = compositionLocalOf<Item> { error("No Item provided") }

/**
 * The items list is changed in place on delete, so the list passed in shrinks as well.
 */
class MarketAdapter(
    private val items: MutableList<Item>,
    private val marketsViewModel: MarketsViewModel,
    private val ssoViewModel: SSOViewModel,
    private val marketType: MarketType,
    private val itemClick: (market: Market) -> Unit,
) : RecyclerView.Adapter<MarketAdapter.ViewHolder>() {

    // Avoid to flash
    private var noFlash: Boolean = false

    // Indices for items sharing the same symbol (keep first occurrence only)
    private var indexMap: Map<String?, Int> = items
        .mapIndexed { mIndex, item -> (item as? Item.Element)?.symbol to mIndex }
        .distinctBy { (symbol, _) -> symbol }
        .toMap()

    // Socket to receive data
    private var socketIO: SocketIO? =
        SocketIO.getNewMarketSocketIOInstance(items.filterIsInstance<Item.Element>().map { it.symbol })

    // Real-time ticker data
    private val allMarketData = marketsViewModel.allMarketData

    // Posts flash updates to the main thread
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Each holder owns one ComposeView whose content is replaced on every bind.
     */
    class ViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * Every view type gets the same empty ComposeView; its content is set in bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val composeView = ComposeView(parent.context)
        return ViewHolder(composeView)
    }

    /**
     * The row's item is passed to ItemComposable through LocalItem, not as a parameter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Setting content on rebind replaces whatever the recycled view showed before.
        holder.composeView.setContent {
            CompositionLocalProvider(LocalItem provides items[position]) {
                ItemComposable(position = position)
            }
        }
    }

    /**
     * Handles partial updates such as the flash posted by notifyFlash.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base method calls the two-argument bind, so the row is first drawn with a
        // transparent background.
        super.onBindViewHolder(holder, position, payloads)

        (payloads.firstOrNull() as? Color)?.let { color ->
            holder.composeView.setContent {
                // Only the first payload counts, and only if it is a Color; any other payload
                // leaves the plain bind in place.
                CompositionLocalProvider(LocalItem provides items[position]) {
                    // Passing the color makes ItemComposable start a fade from it.
                    ItemComposable(position = position, backgroundColor = color)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Start real time data by starting the socket IO
     */
    fun startSocketIO() {
        // Does nothing if no socket was created; the connect, disconnect and tick handlers are
        // attached before start is called.
        socketIO?.let { socket ->
            socket.onConnect { Timber.d("Market Connected") }
            socket.onDisconnect { Timber.d("Market Disconnected") }
            // Receive the tick data
            socket.on("tick") { msg ->
                msg.getOrNull(0)?.let { msgItem ->
                    val obj = msgItem as JSONObject

                    // Get the current tick
                    val symbol = obj.getString("s")
                    val new = obj.getString("p").toDouble()
                    // A symbol with no stored data counts as 0.0, so its first nonzero tick always
                    // counts as a change. Example: last 1.25 and new 1.20 gives red, while new
                    // 1.30 gives green.
                    val last = allMarketData[symbol]?.last ?: 0.0

                    // Notify only if previous data had a different price
                    if (last != new) {
                        // Update the new data
                        marketsViewModel.updateMarket(obj)

                        // Select the flash color based on value compare
                        val color =
                            if (new < last) Color(0xFFF56B61) else Color(0xFF7AE47F)

                        // Update item with compose view
                        notifyFlash(symbol, color)
                    }
                }
            }
            socket.start()
        }
    }

    /**
     * Stop the socket IO
     */
    fun stopSocketIO() {
        // Does nothing if no socket was created.
        socketIO?.stop()
    }

    /**
     * When on, ticks still update the view model but no change is posted, and ItemComposable uses
     * the given color without animating.
     */
    fun setNoFlash(yesNo: Boolean) {
        noFlash = yesNo
    }

    private fun notifyFlash(symbol: String, color: Color) {
        if (noFlash) return

        // Only the first position of a symbol flashes; later duplicates and symbols absent from
        // the list get nothing.
        indexMap[symbol]?.let { p ->
            // Run new flash
            handler.post {
                // The adapter is notified on the main looper, and the color becomes the payload
                // read by the three-argument bind.
                notifyItemChanged(p, color)
            }
        }
    }

    /**
     * Renders the header or market row at the given position, flashing the row when a color is given.
     */
    @Composable
    fun ItemComposable(position: Int, backgroundColor: Color = Color.Transparent) {
        // The row comes from LocalItem, which both bind methods provide.
        val item = LocalItem.current

        // Create or reuse animated color
        val flashColor =
            if (noFlash || backgroundColor == Color.Transparent) backgroundColor
            else {
                // A new Animatable starting at the flash color is made whenever the row number or
                // the color changes; otherwise the remembered one is reused.
                val animColor = remember(item.row, backgroundColor) {
                    Animatable(backgroundColor)
                }
                // Keyed on the Animatable, so the fade restarts only when a new one is created.
                LaunchedEffect(animColor) {
                    // Fades to transparent over 250 ms; each recomposition reads the current value
                    // below.
                    animColor.animateTo(Color.Transparent, animationSpec = tween(250))
                }
                animColor.value
            }

        when (item) {
            is Item.Element -> {
                // Elements without market data draw nothing.
                allMarketData[item.symbol]?.let { market ->
                    SwipeableCard(
                        modifier = Modifier.padding(bottom = Dimens.paddingNano),
                        isWatchlist = marketType == MarketType.WATCHLIST,
                        dismissDirections = setOf(DismissDirection.EndToStart),
                        onSwipe = {
                            marketsViewModel.checkedItem.value = item.symbol
                            false
                        }
                    ) {
                        val deletePainter = painterResource(id = R.drawable.icon_remove)
                        // The card's state is EDITING for the checked symbol, STARTING for the
                        // others while checking is enabled, and DEFAULT otherwise. Tapping the
                        // start action toggles this symbol in and out of checkedItem, where an
                        // empty string means none is checked.
                        EditableCard(
                            modifier = Modifier.run {
                                // The checked row gets a transparent-to-red gradient behind it.
                                val checked = marketsViewModel.checkedItem.value == item.symbol
                                if (!checked) this
                                else background(
                                    Brush.horizontalGradient(
                                        listOf(Color.Transparent, Color.Red)
                                    )
                                )
                            },
                            icon = deletePainter,
                            action = "Delete",
                            state = {
                                val checked = marketsViewModel.checkedItem.value == item.symbol
                                if (checked) {
                                    (EditableCardState.EDITING)
                                } else if (marketsViewModel.checkEnabled.value) {
                                    (EditableCardState.STARTING)
                                } else {
                                    (EditableCardState.DEFAULT)
                                }
                            }.invoke(),
                            onStartActionClick = {
                                marketsViewModel.checkedItem.value =
                                    if (marketsViewModel.checkedItem.value != item.symbol) item.symbol else ""
                            },
                            onEditActionClick = {
                                ssoViewModel.toggleMarketWatchList(market)

                                // Reset to close edit
                                marketsViewModel.checkedItem.value = ""

                                // Remove item and notify
                                val index = items.indexOfFirst { it === item }
                                if (index >= 0) {
                                    // Identity rather than equality picks this exact item, so an
                                    // equal duplicate elsewhere stays. A negative index means it
                                    // is already gone, and nothing is removed.
                                    items.removeAt(index)
                                    // Later positions shift down by one, so the row at 5 moves to
                                    // 4, which is why indexMap is rebuilt next.
                                    notifyItemRemoved(index)
                                }

                                // We keep only the first item from duplicates
                                indexMap = items
                                    .mapIndexed { mIndex, item -> (item as? Item.Element)?.symbol to mIndex }
                                    .distinctBy { (symbol, _) -> symbol }
                                    .toMap()
                            },
                            content = {
                                val timeZone = ssoViewModel.getTimeZone()
                                MarketItem(
                                    market = market,
                                    marketType = marketType,
                                    bgColor = flashColor,
                                    timeZone = timeZone,
                                    onSelected = {
                                        when (marketType) {
                                            // Selecting a watchlist row turns on check mode and
                                            // checks this symbol; other market types ignore
                                            // selection.
                                            MarketType.WATCHLIST -> {
                                                marketsViewModel.checkEnabled.value = true
                                                marketsViewModel.checkedItem.value = item.symbol
                                            }

                                            else -> {}
                                        }
                                    },
                                    onClick = {
                                        if (marketsViewModel.checkEnabled.value) {
                                            // In check mode a click toggles this symbol's check
                                            // instead of opening the market.
                                            marketsViewModel.checkedItem.value =
                                                if (marketsViewModel.checkedItem.value != item.symbol) item.symbol else ""
                                        } else {
                                            // Outside check mode the click goes to the caller with
                                            // this row's market.
                                            itemClick(market)
                                        }
                                    }
                                )
                            }
                        )
                    }
                }
            }

            is Item.Header -> {
                // Headers draw the title across the full width on the primary background.
                Text(
                    text = item.title,
                    style = AppTheme.typography.h3,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.uiBackgroundPrimary)
                        .padding(horizontal = Dimens.paddingSmall, vertical = Dimens.paddingNano)
                        .run {
                            // Only a header at position 0 gets extra top padding on top of its
                            // vertical padding.
                            when (position == 0) {
                                true -> padding(top = Dimens.paddingMicro)
                                else -> this
                            }
                        },
                )
            }
        }
    }
}
