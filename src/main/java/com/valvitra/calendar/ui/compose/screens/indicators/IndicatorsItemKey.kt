/*
 * Builds a lazy list key for an index by passing that index and the group stored there to the
 * given key function.
 */
package com.valvitra.calendar.ui.compose.screens.indicators

import com.valvitra.calendar.network.Indicator

class IndicatorsItemKey(
    private val key: (index: Int, item: @JvmSuppressWildcards Pair<String, List<Indicator>>) -> Any,
    private val items: List<@JvmSuppressWildcards Pair<String, List<Indicator>>>,
) : Function1<Int, Any> {
    public override fun invoke(index: Int): Any = key(index, items[index])
}
