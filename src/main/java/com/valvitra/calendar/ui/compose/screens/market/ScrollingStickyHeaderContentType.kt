package com.valvitra.calendar.ui.compose.screens.market

class ScrollingStickyHeaderContentType(
    private val items: List<Pair<String, Int>>
) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of quietly yielding null.
        items[index]
        return null
    }
}
