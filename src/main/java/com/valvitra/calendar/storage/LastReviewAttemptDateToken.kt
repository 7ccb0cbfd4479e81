/*
 * Supplies java.util.Date as the Gson target when reading the last review attempt time.
 */
package com.valvitra.calendar.storage

import com.google.gson.reflect.TypeToken

import java.util.Date

class LastReviewAttemptDateToken : TypeToken<Date>()
