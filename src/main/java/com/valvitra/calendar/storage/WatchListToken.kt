/*
 * Supplies List<ItemToWatch> so Gson can parse the stored watchlist into typed items.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.ItemToWatch

class WatchListToken : TypeToken<List<ItemToWatch>>()
