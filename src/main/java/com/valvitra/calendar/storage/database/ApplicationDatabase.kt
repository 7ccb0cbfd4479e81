package com.valvitra.calendar.storage.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.SkipQueryVerification
import androidx.room.TypeConverters
import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.network.Earnings
import com.valvitra.calendar.network.Indicator
import com.valvitra.calendar.network.Market

/**
 * The app's cache of calendar events, markets, earnings and indicators. DatabaseManager's query
 * strings are kept as written and are not checked against these tables; DatabaseManager_Impl's SQL
 * is what runs.
 */
@Database(entities = [Calendar::class, Market::class, Earnings::class, Indicator::class], version = 1, exportSchema = false)
@TypeConverters(DateTypeConverter::class)
@SkipQueryVerification
abstract class ApplicationDatabase : RoomDatabase() {

    abstract val databaseManager: DatabaseManager

    companion object {
        @Volatile
        private var instance: ApplicationDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): ApplicationDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, ApplicationDatabase::class.java, "calendar.db")
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }
    }
}
