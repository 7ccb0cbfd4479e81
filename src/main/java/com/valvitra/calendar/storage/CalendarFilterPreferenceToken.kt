/*
 * Supplies the FilterPreference type Gson uses when parsing the stored calendar filter.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken
import com.valvitra.calendar.model.FilterPreference

class CalendarFilterPreferenceToken : TypeToken<FilterPreference>()
