/*
 * Renders one row of the lazy watch list by looking up the symbol at the given index and drawing
 * nothing when allMarketData has no entry for it. For a symbol that is present, it builds an
 * Animatable colour seeded from blinkColor and starts WatchListColorBlink on the supplied
 * coroutine scope. The animating colour becomes the background of WatchListSwipeContent inside an
 * end-to-start SwipeableCard. Swiping is off while checkEnabled is true, and a swipe hands the
 * symbol and checkedItem to WatchListItemClick, which ties the row to the check state used by the
 * card classes.
 */
package com.valvitra.calendar.ui.compose.screens.account.watchlist

import androidx.compose.animation.Animatable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.ui.compose.components.SwipeableCard
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.MarketsViewModel
import com.valvitra.calendar.ui.viewmodel.SSOViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WatchListItemsBody(
    private val items: List<String>,
    private val allMarketData: SnapshotStateMap<String, Market>,
    private val blinkColor: SnapshotStateMap<String, Color?>,
    private val coroutineScope: CoroutineScope,
    private val checkEnabled: MutableState<Boolean>,
    private val checkedItem: MutableState<String>,
    private val ssoViewModel: SSOViewModel,
    private val accountsViewModel: AccountsViewModel,
    private val marketViewModel: MarketsViewModel,
    private val navigator: Navigator
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {

    @Composable
    @ExperimentalMaterialApi
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer?, changed: Int) {
        // items[index] throws IndexOutOfBoundsException for an index outside items, so items must
        // be the same list the lazy list was sized from.
        val symbol = items[index]
        val itemData = allMarketData[symbol]

        if(itemData != null) {
            val itemColor = blinkColor[symbol]
            // A new Animatable is made whenever the market data object or the stored blink colour
            // changes: storing Color.Green for the symbol yields a fresh Animatable starting at
            // green, and with no colour stored it starts at Transparent.
            val animatableColor = remember(itemData, itemColor){
                Animatable(
                    initialValue =  blinkColor[symbol] ?: Color.Transparent
                )
            }

            // launch runs once per animatableColor; recompositions with the same animatableColor
            // do not start another blink.
            LaunchedEffect(animatableColor) {
                // The blink runs in coroutineScope, not the effect's own scope, so it is not
                // cancelled when the effect restarts or leaves composition.
                coroutineScope.launch(block = WatchListColorBlink(animatableColor))
            }

            // Reading value subscribes this composition to the animation, so each animated frame
            // recomposes the row with the current colour.
            val color = animatableColor.value

            // onSwiped is keyed only on symbol, so a checkedItem passed again for the same symbol
            // does not rebuild the handler.
            SwipeableCard(
                modifier = Modifier.padding(bottom = Dimens.paddingNano),
                directions = setOf(DismissDirection.EndToStart),
                swipeEnabled = checkEnabled.value.not(),
                onSwiped = remember(symbol) { WatchListItemClick(symbol, checkedItem) },
                content = rememberComposableLambda(
                    2076573438,
                    true,
                    WatchListSwipeContent(
                        symbol = symbol,
                        ssoViewModel = ssoViewModel,
                        itemData = itemData,
                        checkedItem = checkedItem,
                        checkEnabled = checkEnabled,
                        accountsViewModel = accountsViewModel,
                        backgroundColor = color,
                        marketViewModel = marketViewModel,
                        navigator = navigator
                    )
                ),
            )
        }
    }
}
