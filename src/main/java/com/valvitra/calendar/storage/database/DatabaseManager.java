/*
 * Declares the Room data access methods for four tables: calendar, markets, indicator and
 * earnings. Each table has REPLACE inserts, an ordered query returning LiveData, and deletes of
 * either all rows or a subset. Room re-emits each LiveData after writes to its table. The finders
 * and writes return directly, so they run on whatever thread calls them.
 */
package com.valvitra.calendar.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valvitra.calendar.network.Calendar;
import com.valvitra.calendar.network.Earnings;
import com.valvitra.calendar.network.Indicator;
import com.valvitra.calendar.network.Market;

import java.util.Date;
import java.util.List;

@Dao
public interface DatabaseManager {

    /**
     * REPLACE deletes a row that clashes on a primary or unique key and then inserts the new one,
     * so storing an item again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCalendar(Calendar calendar);

    /**
     * Room returns null when no calendar has this id.
     */
    @Query("SELECT * FROM calendar WHERE calendar.id = :calendarId LIMIT 1")
    Calendar findCalendar(long calendarId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllCalendar(List<Calendar> calendar);

    @Query("SELECT * FROM calendar ORDER BY date")
    LiveData<List<Calendar>> getAllCalendars();

    @Query("DELETE FROM calendar")
    void deleteAllCalendar();

    /**
     * The comparison is strict, so a row dated exactly at timestamp stays.
     */
    @Query("DELETE FROM calendar WHERE date < :timestamp")
    void deleteOldCalendar(Date timestamp);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMarket(Market market);

    @Query("SELECT * FROM markets WHERE markets.symbol = :symbol LIMIT 1")
    Market findMarket(String symbol);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllMarkets(List<Market> market);

    @Query("SELECT * FROM markets ORDER BY display_name")
    LiveData<List<Market>> getAllMarkets();

    @Query("DELETE FROM markets WHERE type = :type")
    void deleteAllMarketType(String type);

    @Query("DELETE FROM markets")
    void deleteAllMarkets();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertIndicators(Indicator indicator);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllIndicators(List<Indicator> indicators);

    @Query("SELECT * FROM indicator ORDER BY last_update")
    LiveData<List<Indicator>> getAllIndicators();

    @Query("DELETE FROM indicator WHERE last_update < :timestamp")
    void deleteOldIndicators(Date timestamp);

    @Query("DELETE FROM indicator")
    void deleteAllIndicators();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEarnings(Earnings earning);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllEarnings(List<Earnings> earning);

    /**
     * Only one Earnings is returned, so Room keeps the first row of the date-ordered result, which
     * is the earliest for the symbol, or null if none matches.
     */
    @Query("SELECT * FROM earnings WHERE symbol = :symbol ORDER BY date")
    Earnings findEarnings(String symbol);

    @Query("SELECT * FROM earnings ORDER BY date")
    LiveData<List<Earnings>> getAllEarnings();

    @Query("DELETE FROM earnings WHERE date < :timestamp")
    void deleteOldEarnings(Date timestamp);

    @Query("DELETE FROM earnings")
    void deleteAllEarnings();
}
