/*
 * Builds analytics events for page, item-list and item views. Each nested object fills a mutable
 * map with fixed keys and merges the caller's extra map over it. It then wraps the map with
 * toAnalyticsItem and passes it to record along with an AnalyticsEvent constant. The event string
 * given to each object also becomes its mutable name.
 */
package com.valvitra.calendar.shared.analytics.events

import com.valvitra.calendar.shared.analytics.core.AnalyticsEvent
import com.valvitra.calendar.shared.analytics.core.IAnalyticsEvent
import com.valvitra.calendar.utils.extensions.capitalizeNameWordCase

sealed class AnalyticsEventTypeView(val event: String) : IAnalyticsEvent {

    override var name = event
    object Page : AnalyticsEventTypeView("page") {
        fun recordPageView(pageView: AnalyticsPageView, info:  Map<String, Any> = emptyMap()) {
            record(
                AnalyticsEvent.ScreenView,
                toAnalyticsItem(
                    mutableMapOf<String, Any>(
                        "screen_name" to pageView.page.capitalizeNameWordCase(),
                        "screen_class" to  pageView.page.replace("-", "_")
                    ).apply {
                        // putAll runs after the defaults, so a caller key such as "screen_class"
                        // replaces the derived value; without one, "calendar-details" gives
                        // screen_class "calendar_details".
                        this.putAll(info)
                    }
                )
            )
        }
    }
    object ItemList : AnalyticsEventTypeView("item_list") {
        /**
         * Spaces in the list name become underscores, so "Top Movers" is sent as "Top_Movers";
         * entries in item are merged over that key.
         */
        fun recordItemListView(itemListName: String,  item: Map<String, Any> = emptyMap()) {
            record(
                AnalyticsEvent.ItemListView,
                toAnalyticsItem(
                    mutableMapOf<String, Any>(
                        "item_list_name" to itemListName.replace(" ", "_")
                    ).apply {
                        this.putAll(item)
                    }
                )
            )
        }
    }

    object Item : AnalyticsEventTypeView("item") {
        fun recordItemView(itemId: String, itemName: String, itemCategory: String,item: Map<String, Any> = emptyMap()) {
            record(
                AnalyticsEvent.ItemView,
                toAnalyticsItem(
                    mutableMapOf<String, Any>(
                        "item_id" to itemId,
                        "item_name" to itemName,
                        "item_category" to itemCategory,
                    ).apply {
                        this.putAll(item)
                    }
                )
            )
        }
    }
}
