/*
 * Exposes the app's settings and cached data as typed read-write properties, built on the storage
 * helpers inherited from BasePrefManager. Simple strings, booleans and ints go straight through
 * getSharedPrefString, getSharedPrefBoolean, getSharedPrefInt and saveToSharedPref under fixed
 * keys. Structured values such as filters, lists, dates and per-market-type maps are read back as
 * JSON with Gson. The TypeToken subclasses declared alongside carry their generic types so element
 * types survive parsing. Every structured getter turns an absent key, an empty string, a Gson null
 * or a caught exception into a default value, logging exceptions with Timber, and the list setters
 * drop duplicate entries by a key before saving.
 */
package com.valvitra.calendar.storage

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.valvitra.calendar.model.FilterPreference
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.Market
import com.valvitra.calendar.utils.AppColorTheme
import com.valvitra.calendar.utils.MarketType
import com.valvitra.calendar.utils.extensions.toCalendar

import java.util.Calendar
import java.util.Date

import timber.log.Timber

/**
 * No values are held in fields, so each property access reads from or writes to storage. Two reads
 * of a structured property therefore parse the stored JSON twice and return separate objects.
 */
class PreferenceManager(context: Context) : BasePrefManager(context) {

    /**
     * An empty stored name reads as SYSTEM. The setter stores the enum constant's name, which
     * valueOf maps back to the same constant.
     */
    var appColorTheme: AppColorTheme
        get() = AppColorTheme.valueOf(getSharedPrefString("appColorTheme").ifEmpty { AppColorTheme.SYSTEM.name })
        set(value) = saveToSharedPref("appColorTheme", value.name)

    /**
     * The storage key is fcmPlayerId, not the property name. Changing the key would leave any
     * value saved under the old key unread.
     */
    var fcmToken: String
        get() = getSharedPrefString("fcmPlayerId")
        set(value) = saveToSharedPref("fcmPlayerId", value)

    var firstName: String
        get() = getSharedPrefString("firstName")
        set(value) = saveToSharedPref("firstName", value)

    var lastName: String
        get() = getSharedPrefString("lastName")
        set(value) = saveToSharedPref("lastName", value)

    var email: String
        get() = getSharedPrefString("email")
        set(value) = saveToSharedPref("email", value)

    var token: String
        get() = getSharedPrefString("token")
        set(value) = saveToSharedPref("token", value)

    var alertsId: String
        get() = getSharedPrefString("alertsId")
        set(value) = saveToSharedPref("alertsId", value)

    /**
     * The storage key is phoneId, not deviceId, so the property and key names must not be assumed
     * to match.
     */
    var deviceId: String
        get() = getSharedPrefString("phoneId")
        set(value) = saveToSharedPref("phoneId", value)

    var calendarFilterPreference: FilterPreference
        get() {
            // A value must pass three guards: the key exists, its string is non-empty, and Gson
            // parses it. Any failure yields null, which is replaced by the default filter further
            // down.
            var filterPreference = if (sharedPreferences.contains("calendarCountryFilter")) {
                try {
                    val filterString = getSharedPrefString("calendarCountryFilter")
                    if (filterString.isNotEmpty()) {
                        // A new Gson instance and TypeToken are created on every read; the token
                        // only supplies the FilterPreference type to fromJson.
                        val token = CalendarFilterPreferenceToken().type
                        // Gson returns null for the JSON literal null, so filterPreference can be
                        // null even when no exception is thrown.
                        Gson().fromJson<FilterPreference?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            // Gson can leave a field that is missing from the JSON as null. The patch applies only
            // to the returned object, so the stored JSON stays unchanged until the setter saves
            // again.
            if (filterPreference != null) {
                // Older saved filters may lack categories
                filterPreference.categories = filterPreference.categories ?: emptySet()
            } else {
                // This default is a fresh object on every read, so mutating it changes nothing in
                // storage unless it is assigned back through the setter.
                filterPreference = FilterPreference(emptySet(), "all", emptySet())
            }

            return filterPreference
        }
        set(value) = saveToSharedPref("calendarCountryFilter", value)

    /**
     * Same read path, patching and default as calendarFilterPreference, but under its own key and
     * token, so the two filters are stored and read independently.
     */
    var earningsFilterPreference: FilterPreference
        get() {
            var filterPreference = if (sharedPreferences.contains("earningsCountryFilter")) {
                try {
                    val filterString = getSharedPrefString("earningsCountryFilter")
                    if (filterString.isNotEmpty()) {
                        val token = EarningsFilterPreferenceToken().type
                        Gson().fromJson<FilterPreference?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            if (filterPreference != null) {
                // Older saved filters may lack categories
                filterPreference.categories = filterPreference.categories ?: emptySet()
            } else {
                filterPreference = FilterPreference(emptySet(), "all", emptySet())
            }

            return filterPreference
        }
        set(value) = saveToSharedPref("earningsCountryFilter", value)

    var timezone: String
        get() {
            // An empty stored value falls back to the device's default time zone id at the moment
            // of reading. While nothing is saved, the result follows any change to the device
            // zone.
            val currentTimezone = getSharedPrefString("setting.timezone").ifEmpty {
                Calendar.getInstance().timeZone.id
            }
            return currentTimezone
        }
        set(value) = saveToSharedPref("setting.timezone", value)

    var forcedTimezone: String
        get() {
            // Stored under a key separate from timezone but with the same fallback, so both read
            // the same id until either one is written.
            return getSharedPrefString("setting.forced.timezone").ifEmpty {
                Calendar.getInstance().timeZone.id
            }
        }
        set(value) = saveToSharedPref("setting.forced.timezone", value)

    var autoTimezone: Boolean
        get() = getSharedPrefBoolean("setting.timezone.auto")
        set(value) = saveToSharedPref("setting.timezone.auto", value)

    var watchlistLimit: Int
        get() {
            // The default value is 20
            val currentLimit = getSharedPrefInt("app.watchlist.limit")
            // Zero counts as unset. Assigning 0 therefore reads back as 20, while assigning 5
            // reads back as 5.
            return if (currentLimit == 0) 20 else currentLimit
        }
        set(value) = saveToSharedPref("app.watchlist.limit", value)

    var appApiKey: String
        get() = getSharedPrefString("app.api.key")
        set(value) = saveToSharedPref("app.api.key", value)

    var isAdEnabled: Boolean
        get() = getSharedPrefBoolean("app.ads.active")
        set(value) = saveToSharedPref("app.ads.active", value)

    var adMode: String
        get() {
            // Defaults to PROD when unset
            val value = getSharedPrefString("app.ads.mode")
            // ifBlank also treats a whitespace-only value such as "  " as unset and returns PROD.
            return value.ifBlank { "PROD" }
        }
        set(value) = saveToSharedPref("app.ads.mode", value)

    var watchList: List<ItemToWatch>
        get() {
            // An absent key, an empty string, a Gson null and any caught exception all yield an
            // empty list. Callers cannot tell an empty watchlist from unreadable data.
            return if (sharedPreferences.contains("user.data.watchlist")) {
                try {
                    val watchListString = getSharedPrefString("user.data.watchlist")
                    if (watchListString.isNotEmpty()) {
                        val token = WatchListToken().type
                        Gson().fromJson<List<ItemToWatch>?>(watchListString, token) ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            // Keeps the first item for each symbol and preserves input order: symbols A, B, A are
            // saved as A, B. The nullable set accepts null once, so only the first item with a
            // null symbol is kept.
            val seenKeys = HashSet<String?>()
            val distinctItems = ArrayList<ItemToWatch>()
            value.forEach {
                if (seenKeys.add(it.symbol)) distinctItems.add(it)
            }

            // Because duplicates are removed first, the stored list can be shorter than the value
            // assigned, and a later read returns the shorter list.
            saveToSharedPref("user.data.watchlist", distinctItems)
        }

    var cachedCalendarSnapshotData: List<Indicator>
        get() {
            // Same guards and empty-list fallback as watchList, using its own key and
            // CachedCalendarSnapshotToken.
            return if (sharedPreferences.contains("user.data.watchlist.snapshot.calendar")) {
                try {
                    val savedData = getSharedPrefString("user.data.watchlist.snapshot.calendar")
                    if (savedData.isNotEmpty()) {
                        val token = CachedCalendarSnapshotToken().type
                        Gson().fromJson<List<Indicator>?>(savedData, token) ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            val filterSet = HashSet<String>()
            val filterList = ArrayList<Indicator>()
            value.forEach {
                // Uniqueness is by historicalDataSymbol alone, so of two indicators that share it,
                // only the earlier one is saved.
                if (filterSet.add(it.historicalDataSymbol)) filterList.add(it)
            }

            saveToSharedPref("user.data.watchlist.snapshot.calendar", filterList)
        }

    /**
     * The type is written out in full because java.util.Calendar is imported under the simple name
     * Calendar and is used for the date arithmetic in this class.
     */
    var cachedCalendarWatchlistData: List<com.valvitra.calendar.network.Calendar>
        get() {
            return if (sharedPreferences.contains("user.data.watchlist.calendar")) {
                try {
                    val savedData = getSharedPrefString("user.data.watchlist.calendar")
                    if (savedData.isNotEmpty()) {
                        val token = CachedCalendarWatchlistToken().type
                        Gson().fromJson<List<com.valvitra.calendar.network.Calendar>?>(savedData, token)
                            ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            val seenKeys = HashSet<String>()
            val distinctItems = ArrayList<com.valvitra.calendar.network.Calendar>()
            value.forEach {
                // The key joins calendarId and date as strings. The same calendar on two different
                // dates keeps both entries, while a repeat with the same id and date is dropped.
                if (seenKeys.add("${it.calendarId}${it.date}")) distinctItems.add(it)
            }

            saveToSharedPref("user.data.watchlist.calendar", distinctItems)
        }

    /**
     * The watchlist market cache and the alert market cache use separate keys and tokens. Saving
     * one never overwrites the other, even though both hold List<Market>.
     */
    var cachedMarketWatchlistData: List<Market>
        get() {
            return if (sharedPreferences.contains("user.data.watchlist.market")) {
                try {
                    val savedData = getSharedPrefString("user.data.watchlist.market")
                    if (savedData.isNotEmpty()) {
                        val token = CachedMarketWatchlistToken().type
                        Gson().fromJson<List<Market>?>(savedData, token) ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            val seenKeys = HashSet<String>()
            val distinctItems = ArrayList<Market>()
            value.forEach {
                // Deduplicated by symbol; the first occurrence wins and order is preserved.
                if (seenKeys.add(it.symbol)) distinctItems.add(it)
            }

            saveToSharedPref("user.data.watchlist.market", distinctItems)
        }

    var cachedAlertMarketData: List<Market>
        get() {
            return if (sharedPreferences.contains("user.data.alert.market")) {
                try {
                    val savedData = getSharedPrefString("user.data.alert.market")
                    if (savedData.isNotEmpty()) {
                        val token = CachedAlertMarketToken().type
                        Gson().fromJson<List<Market>?>(savedData, token) ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            val seenKeys = HashSet<String>()
            val distinctItems = ArrayList<Market>()
            value.forEach {
                // Same symbol-based deduplication as cachedMarketWatchlistData, applied to the
                // alert market list.
                if (seenKeys.add(it.symbol)) distinctItems.add(it)
            }

            saveToSharedPref("user.data.alert.market", distinctItems)
        }

    var cachedAlertData: List<Alert>
        get() {
            return if (sharedPreferences.contains("user.data.alert")) {
                try {
                    val savedData = getSharedPrefString("user.data.alert")
                    if (savedData.isNotEmpty()) {
                        val token = CachedAlertToken().type
                        Gson().fromJson<List<Alert>?>(savedData, token) ?: emptyList()
                    } else emptyList()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyList()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        set(value) {
            val seenKeys = HashSet<String>()
            val distinctItems = ArrayList<Alert>()
            value.forEach {
                // Alerts are unique by symbol, country and category together. One symbol may
                // therefore keep several alerts that differ in country or category.
                if (seenKeys.add("${it.symbol}${it.country}${it.category}")) distinctItems.add(it)
            }

            saveToSharedPref("user.data.alert", distinctItems)
        }

    var lastCalendarLoadDate: Date
        get() {
            // Parsed under the same guards as the filters; a null result is replaced just below.
            var date = if (sharedPreferences.contains("app.data.calendar.refresh")) {
                try {
                    val filterString = getSharedPrefString("app.data.calendar.refresh")
                    if (filterString.isNotEmpty()) {
                        val token = LastCalendarLoadDateToken().type
                        Gson().fromJson<Date?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            // An absent or unreadable value reads as exactly one day before now: at 10:00 on the
            // 5th it returns 10:00 on the 4th. The fallback is not saved, so each read recomputes
            // it.
            if (date == null) {
                val c = Date().toCalendar()
                c.add(Calendar.DAY_OF_YEAR, -1)
                date = c.time
            }

            return date
        }
        set(value) = saveToSharedPref("app.data.calendar.refresh", value)

    var lastEarningsLoadDate: Date
        get() {
            // Same structure and one-day-back fallback as lastCalendarLoadDate, kept under a
            // separate key so earnings loads are tracked on their own.
            var date = if (sharedPreferences.contains("app.data.earnings.refresh")) {
                try {
                    val filterString = getSharedPrefString("app.data.earnings.refresh")
                    if (filterString.isNotEmpty()) {
                        val token = LastEarningsLoadDateToken().type
                        Gson().fromJson<Date?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            if (date == null) {
                val c = Date().toCalendar()
                c.add(Calendar.DAY_OF_YEAR, -1)
                date = c.time
            }

            return date
        }
        set(value) = saveToSharedPref("app.data.earnings.refresh", value)

    var lastIndicatorsLoadDate: Date
        get() {
            // Same structure and one-day-back fallback as lastCalendarLoadDate, kept under a
            // separate key for indicator loads.
            var date = if (sharedPreferences.contains("app.data.indicators.refresh")) {
                try {
                    val filterString = getSharedPrefString("app.data.indicators.refresh")
                    if (filterString.isNotEmpty()) {
                        val token = LastIndicatorsLoadDateToken().type
                        Gson().fromJson<Date?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            if (date == null) {
                val c = Date().toCalendar()
                c.add(Calendar.DAY_OF_YEAR, -1)
                date = c.time
            }

            return date
        }
        set(value) = saveToSharedPref("app.data.indicators.refresh", value)

    var marketsRefreshDate: Map<MarketType, Date>
        get() {
            // Each MarketType maps to a date. A type missing from the stored map, or any type when
            // the map is unreadable, gives null from a lookup. The setter replaces the whole map,
            // so changing one type means reading, copying with the change and writing back.
            return if (sharedPreferences.contains("app.data.market.type.refresh")) {
                try {
                    val filterString = getSharedPrefString("app.data.market.type.refresh")
                    if (filterString.isNotEmpty()) {
                        val token = MarketsRefreshDateToken().type
                        Gson().fromJson<Map<MarketType, Date>?>(filterString, token) ?: emptyMap()
                    } else emptyMap()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyMap()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyMap()
                }
            } else {
                emptyMap()
            }
        }
        set(value) = saveToSharedPref("app.data.market.type.refresh", value)

    var marketsCleanupDate: Map<MarketType, Date>
        get() {
            // Stored under a key separate from marketsRefreshDate, with the same empty-map
            // fallback and whole-map replacement on write.
            return if (sharedPreferences.contains("app.data.market.type.cleanup")) {
                try {
                    val filterString = getSharedPrefString("app.data.market.type.cleanup")
                    if (filterString.isNotEmpty()) {
                        val token = MarketsCleanupDateToken().type
                        Gson().fromJson<Map<MarketType, Date>?>(filterString, token) ?: emptyMap()
                    } else emptyMap()
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    emptyMap()
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyMap()
                }
            } else {
                emptyMap()
            }
        }
        set(value) = saveToSharedPref("app.data.market.type.cleanup", value)

    var lastReviewAttemptDate: Date
        get() {
            var date = if (sharedPreferences.contains("app.data.review")) {
                try {
                    val filterString = getSharedPrefString("app.data.review")
                    if (filterString.isNotEmpty()) {
                        val token = LastReviewAttemptDateToken().type
                        Gson().fromJson<Date?>(filterString, token)
                    } else null
                } catch (e: JsonSyntaxException) {
                    Timber.e(e)
                    null
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            } else {
                null
            }

            // Unlike the load dates, a missing or unreadable value becomes now and is saved. The
            // first read records the current time, and later reads return that same moment.
            if (date == null) {
                date = Date()
                // Assigning through the property calls its setter, not the getter, so no recursion
                // occurs; the write is a side effect of reading.
                this.lastReviewAttemptDate = date
            }

            return date
        }
        set(value) = saveToSharedPref("app.data.review", value)

    var lastAppVersion: String
        get() = getSharedPrefString("app.data.version")
        set(value) = saveToSharedPref("app.data.version", value)

}
