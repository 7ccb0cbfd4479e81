/*
 * Supplies the FilterPreference type Gson uses when parsing the stored earnings filter.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.model.FilterPreference

class EarningsFilterPreferenceToken : TypeToken<FilterPreference>()
