/*
 * Carries List<Alert> as a runtime type so Gson can deserialize cached alerts.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.network.Alert

class CachedAlertToken : TypeToken<List<Alert>>()
