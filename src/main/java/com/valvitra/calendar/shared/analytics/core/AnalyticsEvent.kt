/*
 * Lists the event names sent to analytics providers; raw holds the string each provider receives.
 */
package com.valvitra.calendar.shared.analytics.core

enum class AnalyticsEvent(val raw: String) {
    Account("account"),
    Action("action"),
    System("system"),
    Logout("logout"),
    Login("login"),
    ScreenView("screen_view"),
    ItemView("view_item"),
    ItemListView("view_item_list");
}
