/*
 * Lets Room keep Date fields as text in the pattern yyyy-MM-dd'T'HH:mm:ss and read them back; null
 * passes through both ways, and milliseconds are dropped by the pattern.
 */
package com.valvitra.calendar.storage.database

import android.annotation.SuppressLint
import androidx.room.TypeConverter
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import java.util.Date

class DateTypeConverter {

    @TypeConverter
    @SuppressLint("SimpleDateFormat")
    fun fromDate(date: Date?): String? = date?.format("yyyy-MM-dd'T'HH:mm:ss")

    @TypeConverter
    fun toDate(timeStamp: String?): Date? = timeStamp?.parseDateTime("yyyy-MM-dd'T'HH:mm:ss")
}
