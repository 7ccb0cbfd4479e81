/*
 * Supplies java.util.Date as the Gson target when reading the last indicators load time.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken

import java.util.Date

class LastIndicatorsLoadDateToken : TypeToken<Date>()
