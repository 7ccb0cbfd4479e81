package com.valvitra.calendar.ui.compose.screens.indicators

import com.valvitra.calendar.network.Indicator

class IndicatorsItemType(
    private val items: List<@JvmSuppressWildcards Pair<String, List<Indicator>>>,
) : Function1<Int, Any?> {
    // No content type is set; only the item lookup is kept.
    public override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items. Every valid index gets a null type.
        items[index]
        return null
    }
}
