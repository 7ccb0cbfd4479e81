/*
 * Supplies java.util.Date as the Gson target when reading the last calendar load time.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken

import java.util.Date

class LastCalendarLoadDateToken : TypeToken<Date>()
