/*
 * Supplies java.util.Date as the Gson target when reading the last earnings load time.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken

import java.util.Date

class LastEarningsLoadDateToken : TypeToken<Date>()
