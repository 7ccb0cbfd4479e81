/*
 * Stores and reads four kinds of records (Market, Calendar, Earnings and Indicator) in SQLite
 * tables of the same names through Room, behind the DatabaseManager interface. On the write side,
 * each entity property becomes a positional parameter of an INSERT OR REPLACE statement, and the
 * statement runs inside a transaction. Deletes either empty a table, drop the markets of one type,
 * or drop rows whose date text sorts before a cutoff made by DateTypeConverter. On the read side,
 * a cursor over SELECT * is mapped column by column into new entity objects, and SQL NULL becomes
 * Java null. The three finders return one object or null on the calling thread. The four getAll
 * methods return LiveData that queries again after the watched table is written through this
 * database while it is observed.
 */
package com.valvitra.calendar.storage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvitra.calendar.network.Calendar;
import com.valvitra.calendar.network.Earnings;
import com.valvitra.calendar.network.Indicator;
import com.valvitra.calendar.network.Market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Warnings about unchecked generics and deprecated library calls are silenced for the whole class.
 * One instance is bound to the RoomDatabase passed to its constructor. Every adapter and shared
 * statement it holds compiles against that database, so an instance is only usable with that
 * database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseManager_Impl implements DatabaseManager {
  // The database every method runs against. It opens and closes transactions, compiles the shared
  // statements, runs the cursor queries, and owns the invalidation tracker that the LiveData
  // readers subscribe to.
  private final RoomDatabase __db;

  // Builds and binds the 36-parameter upsert for the Market table. Each insert call acquires the
  // compiled statement, binds one entity per row, executes it and releases the statement again.
  private final EntityInsertionAdapter<Market> __insertionAdapterOfMarket;

  // Upsert adapter for Calendar rows, with 22 parameters, each bound from a nullable getter.
  private final EntityInsertionAdapter<Calendar> __insertionAdapterOfCalendar;

  // Upsert adapter for Earnings rows, with 25 parameters that mix text, real and integer values.
  private final EntityInsertionAdapter<Earnings> __insertionAdapterOfEarnings;

  // Upsert adapter for Indicator rows, with 17 parameters: mostly text, plus two real values.
  private final EntityInsertionAdapter<Indicator> __insertionAdapterOfIndicator;

  // Reusable DELETE statements, one per delete operation. Each is compiled the first time it is
  // acquired. Callers must release it in a finally block so that a later call can reuse the
  // compiled statement instead of building a new one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMarkets;

  // Has one parameter, the market type text, which must match exactly.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMarketType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendar;

  // Has one text parameter, the cutoff that the Calendar date column is compared against.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldCalendar;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEarnings;

  // Same cutoff shape as the Calendar delete, applied to the Earnings date column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldEarnings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllIndicators;

  // Unlike the other two age-based deletes, this one tests latestValueDate. The Indicator insert
  // writes no column named date.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldIndicators;

  // Turns a Date into the text bound as the cutoff in the three deleteOld methods. It is created
  // per instance and used nowhere else in this class.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Creates every insert adapter and delete statement up front against the given database. No SQL
  // is compiled here: each statement's createQuery is first called when it is acquired, so
  // construction itself does no database work.
  public DatabaseManager_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Market adapter. createQuery supplies the SQL text once, and bind fills in one entity's
    // values each time a row is written.
    this.__insertionAdapterOfMarket = new EntityInsertionAdapter<Market>(__db) {
      @Override
      protected String createQuery() {
        // Lists 36 columns and 36 placeholders. The placeholder count, this column order and the
        // parameter numbers in bind must all agree, or values land in the wrong columns. The group
        // column is quoted because GROUP is an SQL keyword. OR REPLACE means a row that clashes
        // with an existing one on a primary key or unique constraint replaces it. Inserting the
        // same market twice therefore leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `Market` (`close`,`closeDate`,`country`,`dailyChange`,`dailyPercentualChange`,`date`,`dayHigh`,`dayLow`,`decimals`,`frequency`,`group`,`importance`,`last`,`lastMonth`,`lastUpdate`,`lastWeek`,`lastYear`,`marketCap`,`monthlyChange`,`monthlyPercentualChange`,`name`,`startDate`,`startYear`,`state`,`symbol`,`ticker`,`type`,`url`,`unit`,`weeklyChange`,`weeklyPercentualChange`,`yTDChange`,`yTDPercentualChange`,`yearlyChange`,`yearlyPercentualChange`,`yesterday`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter numbers are 1-based and follow the column list above: close is 1, closeDate 2,
      // and so on up to yesterday at 36. A Market with close 12.5 and closeDate null binds 12.5 at
      // parameter 1 and NULL at parameter 2.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Market value) {
        // Each nullable property is tested before binding. Unboxing a null Double for bindDouble
        // would throw, so a missing value is written as an explicit SQL NULL instead.
        if (value.getClose() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getClose());
        }
        if (value.getCloseDate() == null) {
          stmt.bindNull(2);
        } else {
          // closeDate is stored as text, not as a number. Any ordering of it in SQL would be a
          // text ordering.
          stmt.bindString(2, value.getCloseDate());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountry());
        }
        if (value.getDailyChange() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getDailyChange());
        }
        if (value.getDailyPercentualChange() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getDailyPercentualChange());
        }
        // Market's date is written as text. No delete in this class filters Market by it; Market
        // rows are removed only in full or by type.
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getDayHigh() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getDayHigh());
        }
        if (value.getDayLow() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getDayLow());
        }
        if (value.getDecimals() == null) {
          stmt.bindNull(9);
        } else {
          // decimals goes in as a real value like the price fields around it. It is read back into
          // a Double, not an integer.
          stmt.bindDouble(9, value.getDecimals());
        }
        if (value.getFrequency() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFrequency());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroup());
        }
        if (value.getImportance() == null) {
          stmt.bindNull(12);
        } else {
          // importance is the only Market property bound as an integer. The boxed Integer widens
          // to long for bindLong and is read back with getInt.
          stmt.bindLong(12, value.getImportance());
        }
        if (value.getLast() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLast());
        }
        if (value.getLastMonth() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLastMonth());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastUpdate());
        }
        if (value.getLastWeek() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLastWeek());
        }
        if (value.getLastYear() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getLastYear());
        }
        // marketCap is bound with no null check, unlike every other Market property. The getter
        // yields a plain number, and the readers below also treat it as a primitive double, so
        // this adapter always writes a number to that column.
        stmt.bindDouble(18, value.getMarketCap());
        if (value.getMonthlyChange() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getMonthlyChange());
        }
        if (value.getMonthlyPercentualChange() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getMonthlyPercentualChange());
        }
        if (value.getName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getName());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStartDate());
        }
        if (value.getStartYear() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getStartYear());
        }
        if (value.getState() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getState());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSymbol());
        }
        if (value.getTicker() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTicker());
        }
        if (value.getType() == null) {
          stmt.bindNull(27);
        } else {
          // type is the text that deleteAllMarketType later matches exactly, so the value written
          // here decides which rows that delete removes.
          stmt.bindString(27, value.getType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUrl());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getUnit());
        }
        if (value.getWeeklyChange() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getWeeklyChange());
        }
        if (value.getWeeklyPercentualChange() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getWeeklyPercentualChange());
        }
        if (value.getYTDChange() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindDouble(32, value.getYTDChange());
        }
        if (value.getYTDPercentualChange() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getYTDPercentualChange());
        }
        if (value.getYearlyChange() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindDouble(34, value.getYearlyChange());
        }
        if (value.getYearlyPercentualChange() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getYearlyPercentualChange());
        }
        if (value.getYesterday() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getYesterday());
        }
      }
    };
    // Calendar adapter. It uses the same null-or-bind pattern as Market, with text for every
    // column except importance.
    this.__insertionAdapterOfCalendar = new EntityInsertionAdapter<Calendar>(__db) {
      @Override
      protected String createQuery() {
        // 22 columns and 22 placeholders. calendarId is one of the plain text columns, and the
        // same OR REPLACE rule applies to any key clash.
        return "INSERT OR REPLACE INTO `Calendar` (`actual`,`calendarId`,`category`,`country`,`currency`,`date`,`dateSpan`,`event`,`forecast`,`importance`,`lastUpdate`,`previous`,`reference`,`referenceDate`,`revised`,`source`,`sourceURL`,`symbol`,`teForecast`,`ticker`,`url`,`unit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // A Calendar with event set and forecast null binds the event text at parameter 8 and NULL
      // at parameter 9. The other parameters follow the column list the same way, from actual at 1
      // to unit at 22.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Calendar value) {
        if (value.getActual() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActual());
        }
        if (value.getCalendarId() == null) {
          stmt.bindNull(2);
        } else {
          // calendarId is bound as text here, and the Calendar readers read it back as text.
          stmt.bindString(2, value.getCalendarId());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrency());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          // The Calendar date text written here is the value deleteOldCalendar compares against
          // its cutoff.
          stmt.bindString(6, value.getDate());
        }
        if (value.getDateSpan() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateSpan());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEvent());
        }
        if (value.getForecast() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getForecast());
        }
        if (value.getImportance() == null) {
          stmt.bindNull(10);
        } else {
          // The Integer importance widens to long for binding. It is the only non-text value in a
          // Calendar row.
          stmt.bindLong(10, value.getImportance());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastUpdate());
        }
        if (value.getPrevious() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrevious());
        }
        if (value.getReference() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReference());
        }
        if (value.getReferenceDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReferenceDate());
        }
        if (value.getRevised() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRevised());
        }
        if (value.getSource() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSource());
        }
        if (value.getSourceURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSourceURL());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSymbol());
        }
        if (value.getTeForecast() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTeForecast());
        }
        if (value.getTicker() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTicker());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUrl());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUnit());
        }
      }
    };
    // Earnings adapter, bound with the same null checks as the two adapters above.
    this.__insertionAdapterOfEarnings = new EntityInsertionAdapter<Earnings>(__db) {
      @Override
      protected String createQuery() {
        // 25 columns. Several figures appear twice: as text (actual, forecast, previous, revenue
        // and the revenue forecast and previous) and as a real value (actualValue, forecastValue
        // and the like). Both forms are stored side by side, and this class never derives one from
        // the other.
        return "INSERT OR REPLACE INTO `Earnings` (`actual`,`actualValue`,`calendarReference`,`country`,`currency`,`date`,`fiscalReference`,`fiscalTag`,`forecast`,`forecastValue`,`importance`,`lastUpdate`,`marketCapUSD`,`marketRelease`,`name`,`previous`,`previousValue`,`revenue`,`revenueForecast`,`revenueForecastValue`,`revenuePrevious`,`revenuePreviousValue`,`revenueValue`,`session`,`symbol`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameters run from actual at 1 to symbol at 25. An Earnings with session 2 and symbol
      // null binds 2 at parameter 24 and NULL at parameter 25.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Earnings value) {
        if (value.getActual() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActual());
        }
        if (value.getActualValue() == null) {
          stmt.bindNull(2);
        } else {
          // actualValue is the real-number companion of the actual text bound just before it. Each
          // of the six Value columns is bound with bindDouble.
          stmt.bindDouble(2, value.getActualValue());
        }
        if (value.getCalendarReference() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCalendarReference());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrency());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          // The Earnings date text written here is what deleteOldEarnings compares with its
          // cutoff.
          stmt.bindString(6, value.getDate());
        }
        if (value.getFiscalReference() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFiscalReference());
        }
        if (value.getFiscalTag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFiscalTag());
        }
        if (value.getForecast() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getForecast());
        }
        if (value.getForecastValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getForecastValue());
        }
        if (value.getImportance() == null) {
          stmt.bindNull(11);
        } else {
          // importance is one of the two integer columns in Earnings. Like session, it widens from
          // Integer to long.
          stmt.bindLong(11, value.getImportance());
        }
        if (value.getLastUpdate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastUpdate());
        }
        if (value.getMarketCapUSD() == null) {
          stmt.bindNull(13);
        } else {
          // In Earnings, marketCapUSD is text, whereas Market keeps marketCap as a real number.
          stmt.bindString(13, value.getMarketCapUSD());
        }
        if (value.getMarketRelease() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMarketRelease());
        }
        if (value.getName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getName());
        }
        if (value.getPrevious() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrevious());
        }
        if (value.getPreviousValue() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getPreviousValue());
        }
        if (value.getRevenue() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRevenue());
        }
        if (value.getRevenueForecast() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRevenueForecast());
        }
        if (value.getRevenueForecastValue() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getRevenueForecastValue());
        }
        if (value.getRevenuePrevious() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRevenuePrevious());
        }
        if (value.getRevenuePreviousValue() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getRevenuePreviousValue());
        }
        if (value.getRevenueValue() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getRevenueValue());
        }
        if (value.getSession() == null) {
          stmt.bindNull(24);
        } else {
          // session is the second integer column in Earnings. It is bound with bindLong and read
          // back with getInt.
          stmt.bindLong(24, value.getSession());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSymbol());
        }
      }
    };
    // Indicator adapter, the last of the four upserts.
    this.__insertionAdapterOfIndicator = new EntityInsertionAdapter<Indicator>(__db) {
      @Override
      protected String createQuery() {
        // 17 columns. latestValueDate, parameter 10, is the column the Indicator age-based delete
        // compares against.
        return "INSERT OR REPLACE INTO `Indicator` (`adjustment`,`category`,`categoryGroup`,`country`,`createDate`,`firstValueDate`,`frequency`,`historicalDataSymbol`,`latestValue`,`latestValueDate`,`previousValue`,`previousValueDate`,`source`,`sourceURL`,`title`,`url`,`unit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Only latestValue (9) and previousValue (11) go in as real numbers; the other 15 parameters
      // are text. An Indicator with latestValue 3.2 and title null binds 3.2 at 9 and NULL at 15.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Indicator value) {
        if (value.getAdjustment() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdjustment());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getCategoryGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryGroup());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateDate());
        }
        if (value.getFirstValueDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstValueDate());
        }
        if (value.getFrequency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrequency());
        }
        if (value.getHistoricalDataSymbol() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHistoricalDataSymbol());
        }
        if (value.getLatestValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLatestValue());
        }
        if (value.getLatestValueDate() == null) {
          stmt.bindNull(10);
        } else {
          // latestValueDate is stored as text. Its sort order against the converter's cutoff
          // decides whether deleteOldIndicators removes the row.
          stmt.bindString(10, value.getLatestValueDate());
        }
        if (value.getPreviousValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getPreviousValue());
        }
        if (value.getPreviousValueDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPreviousValueDate());
        }
        if (value.getSource() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSource());
        }
        if (value.getSourceURL() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSourceURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUrl());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUnit());
        }
      }
    };
    // Empties the Market table with no condition.
    this.__preparedStmtOfDeleteAllMarkets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Market";
        return _query;
      }
    };
    // Matches rows by exact type text. SQL equality is never true against NULL, so binding null
    // here deletes nothing.
    this.__preparedStmtOfDeleteAllMarketType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Market WHERE type = ?";
        return _query;
      }
    };
    // Empties the Calendar table.
    this.__preparedStmtOfDeleteAllCalendar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Calendar";
        return _query;
      }
    };
    // Removes Calendar rows whose date text sorts before the cutoff. The comparison is on text, so
    // it follows time order only when the stored dates and the converter's output share one format
    // that sorts chronologically. Rows with a NULL date never pass the test and stay.
    this.__preparedStmtOfDeleteOldCalendar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Calendar WHERE date < ?";
        return _query;
      }
    };
    // Empties the Earnings table.
    this.__preparedStmtOfDeleteAllEarnings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Earnings";
        return _query;
      }
    };
    // Age-based Earnings delete, with the same text comparison and the same NULL behaviour as the
    // Calendar one.
    this.__preparedStmtOfDeleteOldEarnings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Earnings WHERE date < ?";
        return _query;
      }
    };
    // Empties the Indicator table.
    this.__preparedStmtOfDeleteAllIndicators = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Indicator";
        return _query;
      }
    };
    // Age-based Indicator delete keyed on latestValueDate. An indicator whose latest value date is
    // NULL is never removed by it.
    this.__preparedStmtOfDeleteOldIndicators = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Indicator WHERE latestValueDate < ?";
        return _query;
      }
    };
  }

  // Writes one Market row in its own transaction, replacing any row it clashes with.
  @Override
  public void insertMarket(final Market market) {
    // Room throws here if the current thread is inside a suspending transaction, because a
    // blocking write is not allowed there.
    __db.assertNotSuspendingTransaction();
    // Room rejects this on the main thread unless the database was built to allow it. If an outer
    // transaction is already open on this thread, this one nests inside it, and the write is
    // committed only when the outer transaction is.
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds the entity, executes the insert and
      // releases the statement.
      __insertionAdapterOfMarket.insert(market);
      // Reached only if the insert did not throw. Without this mark, endTransaction rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is never left open. An exception from
      // the insert still reaches the caller after the rollback.
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction: if any row fails, none of the list is kept. An empty
  // list commits a transaction with no changes. Rows are applied in list order, so when two
  // markets in the list clash on a key, the later one is the row that remains.
  @Override
  public void insertAllMarkets(final List<Market> markets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement for every element, rebinding and executing it
      // once per row.
      __insertionAdapterOfMarket.insert(markets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single Calendar upsert, with the same transaction rules as insertMarket.
  @Override
  public void insertCalendar(final Calendar calendar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalendar.insert(calendar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch Calendar upsert. All rows are committed together, or none are.
  @Override
  public void insertAllCalendar(final List<Calendar> calendar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalendar.insert(calendar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single Earnings upsert in its own transaction.
  @Override
  public void insertEarnings(final Earnings earnings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEarnings.insert(earnings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch Earnings upsert in one transaction. A list of three whose second row throws leaves the
  // table as it was before the call.
  @Override
  public void insertAllEarnings(final List<Earnings> earnings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEarnings.insert(earnings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a single Indicator row in its own transaction, replacing a clashing row.
  @Override
  public void insertIndicators(final Indicator indicator) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIndicator.insert(indicator);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch Indicator upsert. When it commits, the Indicator table is marked changed, which makes an
  // observed getAllIndicators LiveData query again.
  @Override
  public void insertAllIndicators(final List<Indicator> indicators) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIndicator.insert(indicators);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every Market row. The shared statement is borrowed, run inside a transaction and given
  // back.
  @Override
  public void deleteAllMarkets() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the outer finally.
    // It is therefore returned even if beginning or ending the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMarkets.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, but the count is dropped, so
        // callers cannot tell whether anything was deleted.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing lets the next deleteAllMarkets call reuse the compiled statement instead of
      // compiling a new one.
      __preparedStmtOfDeleteAllMarkets.release(_stmt);
    }
  }

  // Deletes every market whose type equals the argument. With rows of types A, A and B, passing A
  // removes two rows and leaves one.
  @Override
  public void deleteAllMarketType(final String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMarketType.acquire();
    int _argIndex = 1;
    // The single placeholder is bound before the transaction opens. A null type becomes NULL,
    // which matches no rows, so the call then changes nothing.
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllMarketType.release(_stmt);
    }
  }

  // Empties Calendar in one transaction. An observed getAllCalendars LiveData then delivers an
  // empty list.
  @Override
  public void deleteAllCalendar() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCalendar.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllCalendar.release(_stmt);
    }
  }

  // Removes Calendar rows older than oldDate by comparing the stored date text with the converted
  // cutoff.
  @Override
  public void deleteOldCalendar(final Date oldDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldCalendar.acquire();
    int _argIndex = 1;
    // The converter instance turns the Date into text. That text, not the Date, is what the date
    // column is compared with.
    final String _tmp = __dateTypeConverter.fromDate(oldDate);
    // If the converter yields null, NULL is bound. date < NULL is never true, so the call then
    // deletes nothing.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOldCalendar.release(_stmt);
    }
  }

  // Empties Earnings in one transaction and reports no row count.
  @Override
  public void deleteAllEarnings() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEarnings.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllEarnings.release(_stmt);
    }
  }

  // Age-based Earnings delete, with the same conversion and the same null handling as
  // deleteOldCalendar.
  @Override
  public void deleteOldEarnings(final Date oldDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldEarnings.acquire();
    int _argIndex = 1;
    // The cutoff comes from the same converter used for Calendar, so both tables are cut at the
    // same text value for the same Date.
    final String _tmp = __dateTypeConverter.fromDate(oldDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOldEarnings.release(_stmt);
    }
  }

  // Empties Indicator in one transaction.
  @Override
  public void deleteAllIndicators() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllIndicators.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllIndicators.release(_stmt);
    }
  }

  // Age-based Indicator delete on latestValueDate rather than on a date column.
  @Override
  public void deleteOldIndicators(final Date oldDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldIndicators.acquire();
    int _argIndex = 1;
    // The converted cutoff is compared with latestValueDate text. A null result from the converter
    // deletes nothing, as in the other two age-based deletes.
    final String _tmp = __dateTypeConverter.fromDate(oldDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOldIndicators.release(_stmt);
    }
  }

  // Returns LiveData holding every Market row. Nothing is queried during this call: the query
  // first runs when the LiveData becomes active, and again after each write to Market through this
  // database while it stays observed.
  @Override
  public LiveData<List<Market>> getAllMarkets() {
    final String _sql = "SELECT * FROM Market";
    // The pooled query object takes no arguments. It is kept for the life of the LiveData because
    // every refresh reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Market is the only watched table, so writes to other tables do not refresh this list. The
    // false flag keeps each refresh outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Market"}, false, new Callable<List<Market>>() {
      @Override
      public List<Market> call() throws Exception {
        // Each refresh opens a fresh cursor. false means the result is not first copied into
        // memory, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per refresh, before the row loop. A
          // missing column throws, so a table lacking any of these 36 columns fails the whole
          // read.
          final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeDate");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfDailyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyChange");
          final int _cursorIndexOfDailyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyPercentualChange");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDayHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "dayHigh");
          final int _cursorIndexOfDayLow = CursorUtil.getColumnIndexOrThrow(_cursor, "dayLow");
          final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
          final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
          final int _cursorIndexOfLastMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMonth");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfLastWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWeek");
          final int _cursorIndexOfLastYear = CursorUtil.getColumnIndexOrThrow(_cursor, "lastYear");
          final int _cursorIndexOfMarketCap = CursorUtil.getColumnIndexOrThrow(_cursor, "marketCap");
          final int _cursorIndexOfMonthlyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyChange");
          final int _cursorIndexOfMonthlyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyPercentualChange");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStartYear = CursorUtil.getColumnIndexOrThrow(_cursor, "startYear");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
          final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfWeeklyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyChange");
          final int _cursorIndexOfWeeklyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyPercentualChange");
          final int _cursorIndexOfYTDChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yTDChange");
          final int _cursorIndexOfYTDPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yTDPercentualChange");
          final int _cursorIndexOfYearlyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yearlyChange");
          final int _cursorIndexOfYearlyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yearlyPercentualChange");
          final int _cursorIndexOfYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday");
          // The list is sized to the row count: a 3-row table gives capacity 3 and three passes of
          // the loop. An empty table yields an empty list, not null.
          final List<Market> _result = new ArrayList<Market>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Market _item;
            final Double _tmpClose;
            // isNull is tested first so that SQL NULL becomes Java null, rather than whatever
            // getDouble returns for a NULL cell.
            if (_cursor.isNull(_cursorIndexOfClose)) {
              _tmpClose = null;
            } else {
              _tmpClose = _cursor.getDouble(_cursorIndexOfClose);
            }
            final String _tmpCloseDate;
            if (_cursor.isNull(_cursorIndexOfCloseDate)) {
              _tmpCloseDate = null;
            } else {
              _tmpCloseDate = _cursor.getString(_cursorIndexOfCloseDate);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final Double _tmpDailyChange;
            if (_cursor.isNull(_cursorIndexOfDailyChange)) {
              _tmpDailyChange = null;
            } else {
              _tmpDailyChange = _cursor.getDouble(_cursorIndexOfDailyChange);
            }
            final Double _tmpDailyPercentualChange;
            if (_cursor.isNull(_cursorIndexOfDailyPercentualChange)) {
              _tmpDailyPercentualChange = null;
            } else {
              _tmpDailyPercentualChange = _cursor.getDouble(_cursorIndexOfDailyPercentualChange);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final Double _tmpDayHigh;
            if (_cursor.isNull(_cursorIndexOfDayHigh)) {
              _tmpDayHigh = null;
            } else {
              _tmpDayHigh = _cursor.getDouble(_cursorIndexOfDayHigh);
            }
            final Double _tmpDayLow;
            if (_cursor.isNull(_cursorIndexOfDayLow)) {
              _tmpDayLow = null;
            } else {
              _tmpDayLow = _cursor.getDouble(_cursorIndexOfDayLow);
            }
            final Double _tmpDecimals;
            if (_cursor.isNull(_cursorIndexOfDecimals)) {
              _tmpDecimals = null;
            } else {
              _tmpDecimals = _cursor.getDouble(_cursorIndexOfDecimals);
            }
            final String _tmpFrequency;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmpFrequency = null;
            } else {
              _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            }
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final Integer _tmpImportance;
            if (_cursor.isNull(_cursorIndexOfImportance)) {
              _tmpImportance = null;
            } else {
              // importance is read with getInt into an Integer, mirroring the bindLong used when
              // writing.
              _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
            }
            final Double _tmpLast;
            if (_cursor.isNull(_cursorIndexOfLast)) {
              _tmpLast = null;
            } else {
              _tmpLast = _cursor.getDouble(_cursorIndexOfLast);
            }
            final Double _tmpLastMonth;
            if (_cursor.isNull(_cursorIndexOfLastMonth)) {
              _tmpLastMonth = null;
            } else {
              _tmpLastMonth = _cursor.getDouble(_cursorIndexOfLastMonth);
            }
            final String _tmpLastUpdate;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpLastUpdate = null;
            } else {
              _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Double _tmpLastWeek;
            if (_cursor.isNull(_cursorIndexOfLastWeek)) {
              _tmpLastWeek = null;
            } else {
              _tmpLastWeek = _cursor.getDouble(_cursorIndexOfLastWeek);
            }
            final Double _tmpLastYear;
            if (_cursor.isNull(_cursorIndexOfLastYear)) {
              _tmpLastYear = null;
            } else {
              _tmpLastYear = _cursor.getDouble(_cursorIndexOfLastYear);
            }
            // marketCap is read without a null check into a primitive double, so every Market
            // built here receives a number for it.
            final double _tmpMarketCap;
            _tmpMarketCap = _cursor.getDouble(_cursorIndexOfMarketCap);
            final Double _tmpMonthlyChange;
            if (_cursor.isNull(_cursorIndexOfMonthlyChange)) {
              _tmpMonthlyChange = null;
            } else {
              _tmpMonthlyChange = _cursor.getDouble(_cursorIndexOfMonthlyChange);
            }
            final Double _tmpMonthlyPercentualChange;
            if (_cursor.isNull(_cursorIndexOfMonthlyPercentualChange)) {
              _tmpMonthlyPercentualChange = null;
            } else {
              _tmpMonthlyPercentualChange = _cursor.getDouble(_cursorIndexOfMonthlyPercentualChange);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final Double _tmpStartYear;
            if (_cursor.isNull(_cursorIndexOfStartYear)) {
              _tmpStartYear = null;
            } else {
              _tmpStartYear = _cursor.getDouble(_cursorIndexOfStartYear);
            }
            final String _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getString(_cursorIndexOfState);
            }
            final String _tmpSymbol;
            if (_cursor.isNull(_cursorIndexOfSymbol)) {
              _tmpSymbol = null;
            } else {
              _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
            }
            final String _tmpTicker;
            if (_cursor.isNull(_cursorIndexOfTicker)) {
              _tmpTicker = null;
            } else {
              _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpUnit;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            }
            final Double _tmpWeeklyChange;
            if (_cursor.isNull(_cursorIndexOfWeeklyChange)) {
              _tmpWeeklyChange = null;
            } else {
              _tmpWeeklyChange = _cursor.getDouble(_cursorIndexOfWeeklyChange);
            }
            final Double _tmpWeeklyPercentualChange;
            if (_cursor.isNull(_cursorIndexOfWeeklyPercentualChange)) {
              _tmpWeeklyPercentualChange = null;
            } else {
              _tmpWeeklyPercentualChange = _cursor.getDouble(_cursorIndexOfWeeklyPercentualChange);
            }
            final Double _tmpYTDChange;
            if (_cursor.isNull(_cursorIndexOfYTDChange)) {
              _tmpYTDChange = null;
            } else {
              _tmpYTDChange = _cursor.getDouble(_cursorIndexOfYTDChange);
            }
            final Double _tmpYTDPercentualChange;
            if (_cursor.isNull(_cursorIndexOfYTDPercentualChange)) {
              _tmpYTDPercentualChange = null;
            } else {
              _tmpYTDPercentualChange = _cursor.getDouble(_cursorIndexOfYTDPercentualChange);
            }
            final Double _tmpYearlyChange;
            if (_cursor.isNull(_cursorIndexOfYearlyChange)) {
              _tmpYearlyChange = null;
            } else {
              _tmpYearlyChange = _cursor.getDouble(_cursorIndexOfYearlyChange);
            }
            final Double _tmpYearlyPercentualChange;
            if (_cursor.isNull(_cursorIndexOfYearlyPercentualChange)) {
              _tmpYearlyPercentualChange = null;
            } else {
              _tmpYearlyPercentualChange = _cursor.getDouble(_cursorIndexOfYearlyPercentualChange);
            }
            final Double _tmpYesterday;
            if (_cursor.isNull(_cursorIndexOfYesterday)) {
              _tmpYesterday = null;
            } else {
              _tmpYesterday = _cursor.getDouble(_cursorIndexOfYesterday);
            }
            // Arguments follow the insert column order. Swapping two of the same type, such as
            // dayHigh and dayLow, would still compile but would silently exchange their values.
            _item = new Market(_tmpClose,_tmpCloseDate,_tmpCountry,_tmpDailyChange,_tmpDailyPercentualChange,_tmpDate,_tmpDayHigh,_tmpDayLow,_tmpDecimals,_tmpFrequency,_tmpGroup,_tmpImportance,_tmpLast,_tmpLastMonth,_tmpLastUpdate,_tmpLastWeek,_tmpLastYear,_tmpMarketCap,_tmpMonthlyChange,_tmpMonthlyPercentualChange,_tmpName,_tmpStartDate,_tmpStartYear,_tmpState,_tmpSymbol,_tmpTicker,_tmpType,_tmpUrl,_tmpUnit,_tmpWeeklyChange,_tmpWeeklyPercentualChange,_tmpYTDChange,_tmpYTDPercentualChange,_tmpYearlyChange,_tmpYearlyPercentualChange,_tmpYesterday);
            _result.add(_item);
          }
          // Rows appear in the order SQLite returns them. With no ORDER BY, that order is not
          // guaranteed.
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws. The query object is not released
          // here because later refreshes still need it.
          _cursor.close();
        }
      }

      // Gives the pooled query back only when the callable is finalized by the garbage collector,
      // the earliest point at which no refresh can use it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one market by exact symbol on the calling thread. It returns the market, or null when
  // no row matches.
  @Override
  public Market findMarket(final String symbol) {
    // LIMIT 1 stops at the first match. With no ORDER BY, SQLite decides which of several rows
    // sharing a symbol is returned.
    final String _sql = "SELECT * FROM Market WHERE symbol= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null symbol binds NULL, and symbol = NULL is never true, so findMarket(null) returns null.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    // Checked before the query runs, as in the write methods.
    __db.assertNotSuspendingTransaction();
    // Runs synchronously, unlike the LiveData readers, so Room's main-thread check applies to this
    // call as it does to writes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeDate");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfDailyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyChange");
      final int _cursorIndexOfDailyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyPercentualChange");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDayHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "dayHigh");
      final int _cursorIndexOfDayLow = CursorUtil.getColumnIndexOrThrow(_cursor, "dayLow");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
      final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
      final int _cursorIndexOfLastMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMonth");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfLastWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWeek");
      final int _cursorIndexOfLastYear = CursorUtil.getColumnIndexOrThrow(_cursor, "lastYear");
      final int _cursorIndexOfMarketCap = CursorUtil.getColumnIndexOrThrow(_cursor, "marketCap");
      final int _cursorIndexOfMonthlyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyChange");
      final int _cursorIndexOfMonthlyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyPercentualChange");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfStartYear = CursorUtil.getColumnIndexOrThrow(_cursor, "startYear");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfWeeklyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyChange");
      final int _cursorIndexOfWeeklyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyPercentualChange");
      final int _cursorIndexOfYTDChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yTDChange");
      final int _cursorIndexOfYTDPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yTDPercentualChange");
      final int _cursorIndexOfYearlyChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yearlyChange");
      final int _cursorIndexOfYearlyPercentualChange = CursorUtil.getColumnIndexOrThrow(_cursor, "yearlyPercentualChange");
      final int _cursorIndexOfYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday");
      final Market _result;
      // moveToFirst is false on an empty cursor, which is the no-match case.
      if(_cursor.moveToFirst()) {
        final Double _tmpClose;
        if (_cursor.isNull(_cursorIndexOfClose)) {
          _tmpClose = null;
        } else {
          _tmpClose = _cursor.getDouble(_cursorIndexOfClose);
        }
        final String _tmpCloseDate;
        if (_cursor.isNull(_cursorIndexOfCloseDate)) {
          _tmpCloseDate = null;
        } else {
          _tmpCloseDate = _cursor.getString(_cursorIndexOfCloseDate);
        }
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        final Double _tmpDailyChange;
        if (_cursor.isNull(_cursorIndexOfDailyChange)) {
          _tmpDailyChange = null;
        } else {
          _tmpDailyChange = _cursor.getDouble(_cursorIndexOfDailyChange);
        }
        final Double _tmpDailyPercentualChange;
        if (_cursor.isNull(_cursorIndexOfDailyPercentualChange)) {
          _tmpDailyPercentualChange = null;
        } else {
          _tmpDailyPercentualChange = _cursor.getDouble(_cursorIndexOfDailyPercentualChange);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final Double _tmpDayHigh;
        if (_cursor.isNull(_cursorIndexOfDayHigh)) {
          _tmpDayHigh = null;
        } else {
          _tmpDayHigh = _cursor.getDouble(_cursorIndexOfDayHigh);
        }
        final Double _tmpDayLow;
        if (_cursor.isNull(_cursorIndexOfDayLow)) {
          _tmpDayLow = null;
        } else {
          _tmpDayLow = _cursor.getDouble(_cursorIndexOfDayLow);
        }
        final Double _tmpDecimals;
        if (_cursor.isNull(_cursorIndexOfDecimals)) {
          _tmpDecimals = null;
        } else {
          _tmpDecimals = _cursor.getDouble(_cursorIndexOfDecimals);
        }
        final String _tmpFrequency;
        if (_cursor.isNull(_cursorIndexOfFrequency)) {
          _tmpFrequency = null;
        } else {
          _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
        }
        final String _tmpGroup;
        if (_cursor.isNull(_cursorIndexOfGroup)) {
          _tmpGroup = null;
        } else {
          _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
        }
        final Integer _tmpImportance;
        if (_cursor.isNull(_cursorIndexOfImportance)) {
          _tmpImportance = null;
        } else {
          _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
        }
        final Double _tmpLast;
        if (_cursor.isNull(_cursorIndexOfLast)) {
          _tmpLast = null;
        } else {
          _tmpLast = _cursor.getDouble(_cursorIndexOfLast);
        }
        final Double _tmpLastMonth;
        if (_cursor.isNull(_cursorIndexOfLastMonth)) {
          _tmpLastMonth = null;
        } else {
          _tmpLastMonth = _cursor.getDouble(_cursorIndexOfLastMonth);
        }
        final String _tmpLastUpdate;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpLastUpdate = null;
        } else {
          _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Double _tmpLastWeek;
        if (_cursor.isNull(_cursorIndexOfLastWeek)) {
          _tmpLastWeek = null;
        } else {
          _tmpLastWeek = _cursor.getDouble(_cursorIndexOfLastWeek);
        }
        final Double _tmpLastYear;
        if (_cursor.isNull(_cursorIndexOfLastYear)) {
          _tmpLastYear = null;
        } else {
          _tmpLastYear = _cursor.getDouble(_cursorIndexOfLastYear);
        }
        final double _tmpMarketCap;
        _tmpMarketCap = _cursor.getDouble(_cursorIndexOfMarketCap);
        final Double _tmpMonthlyChange;
        if (_cursor.isNull(_cursorIndexOfMonthlyChange)) {
          _tmpMonthlyChange = null;
        } else {
          _tmpMonthlyChange = _cursor.getDouble(_cursorIndexOfMonthlyChange);
        }
        final Double _tmpMonthlyPercentualChange;
        if (_cursor.isNull(_cursorIndexOfMonthlyPercentualChange)) {
          _tmpMonthlyPercentualChange = null;
        } else {
          _tmpMonthlyPercentualChange = _cursor.getDouble(_cursorIndexOfMonthlyPercentualChange);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final Double _tmpStartYear;
        if (_cursor.isNull(_cursorIndexOfStartYear)) {
          _tmpStartYear = null;
        } else {
          _tmpStartYear = _cursor.getDouble(_cursorIndexOfStartYear);
        }
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTicker;
        if (_cursor.isNull(_cursorIndexOfTicker)) {
          _tmpTicker = null;
        } else {
          _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        final Double _tmpWeeklyChange;
        if (_cursor.isNull(_cursorIndexOfWeeklyChange)) {
          _tmpWeeklyChange = null;
        } else {
          _tmpWeeklyChange = _cursor.getDouble(_cursorIndexOfWeeklyChange);
        }
        final Double _tmpWeeklyPercentualChange;
        if (_cursor.isNull(_cursorIndexOfWeeklyPercentualChange)) {
          _tmpWeeklyPercentualChange = null;
        } else {
          _tmpWeeklyPercentualChange = _cursor.getDouble(_cursorIndexOfWeeklyPercentualChange);
        }
        final Double _tmpYTDChange;
        if (_cursor.isNull(_cursorIndexOfYTDChange)) {
          _tmpYTDChange = null;
        } else {
          _tmpYTDChange = _cursor.getDouble(_cursorIndexOfYTDChange);
        }
        final Double _tmpYTDPercentualChange;
        if (_cursor.isNull(_cursorIndexOfYTDPercentualChange)) {
          _tmpYTDPercentualChange = null;
        } else {
          _tmpYTDPercentualChange = _cursor.getDouble(_cursorIndexOfYTDPercentualChange);
        }
        final Double _tmpYearlyChange;
        if (_cursor.isNull(_cursorIndexOfYearlyChange)) {
          _tmpYearlyChange = null;
        } else {
          _tmpYearlyChange = _cursor.getDouble(_cursorIndexOfYearlyChange);
        }
        final Double _tmpYearlyPercentualChange;
        if (_cursor.isNull(_cursorIndexOfYearlyPercentualChange)) {
          _tmpYearlyPercentualChange = null;
        } else {
          _tmpYearlyPercentualChange = _cursor.getDouble(_cursorIndexOfYearlyPercentualChange);
        }
        final Double _tmpYesterday;
        if (_cursor.isNull(_cursorIndexOfYesterday)) {
          _tmpYesterday = null;
        } else {
          _tmpYesterday = _cursor.getDouble(_cursorIndexOfYesterday);
        }
        // Built from the first row only. Column values map to constructor arguments in the same
        // order as in getAllMarkets.
        _result = new Market(_tmpClose,_tmpCloseDate,_tmpCountry,_tmpDailyChange,_tmpDailyPercentualChange,_tmpDate,_tmpDayHigh,_tmpDayLow,_tmpDecimals,_tmpFrequency,_tmpGroup,_tmpImportance,_tmpLast,_tmpLastMonth,_tmpLastUpdate,_tmpLastWeek,_tmpLastYear,_tmpMarketCap,_tmpMonthlyChange,_tmpMonthlyPercentualChange,_tmpName,_tmpStartDate,_tmpStartYear,_tmpState,_tmpSymbol,_tmpTicker,_tmpType,_tmpUrl,_tmpUnit,_tmpWeeklyChange,_tmpWeeklyPercentualChange,_tmpYTDChange,_tmpYTDPercentualChange,_tmpYearlyChange,_tmpYearlyPercentualChange,_tmpYesterday);
      } else {
        // No row matched the symbol.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, so the pooled object
      // is not handed out while this cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches one Calendar by calendarId on the calling thread, or returns null when none matches.
  @Override
  public Calendar findCalendar(final long calendarId) {
    // LIMIT 1 keeps the cursor to at most one row even if several rows share the id.
    final String _sql = "SELECT * FROM Calendar WHERE calendarId= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id arrives as a primitive long, so it can never be null and is bound as an integer
    // parameter with no null branch.
    _statement.bindLong(_argIndex, calendarId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
      final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSpan");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "forecast");
      final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
      final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
      final int _cursorIndexOfReferenceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceDate");
      final int _cursorIndexOfRevised = CursorUtil.getColumnIndexOrThrow(_cursor, "revised");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceURL = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceURL");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTeForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "teForecast");
      final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final Calendar _result;
      if(_cursor.moveToFirst()) {
        final String _tmpActual;
        if (_cursor.isNull(_cursorIndexOfActual)) {
          _tmpActual = null;
        } else {
          _tmpActual = _cursor.getString(_cursorIndexOfActual);
        }
        final String _tmpCalendarId;
        if (_cursor.isNull(_cursorIndexOfCalendarId)) {
          _tmpCalendarId = null;
        } else {
          // calendarId comes back as text, the same form the Calendar adapter writes.
          _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpDateSpan;
        if (_cursor.isNull(_cursorIndexOfDateSpan)) {
          _tmpDateSpan = null;
        } else {
          _tmpDateSpan = _cursor.getString(_cursorIndexOfDateSpan);
        }
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpForecast;
        if (_cursor.isNull(_cursorIndexOfForecast)) {
          _tmpForecast = null;
        } else {
          _tmpForecast = _cursor.getString(_cursorIndexOfForecast);
        }
        final Integer _tmpImportance;
        if (_cursor.isNull(_cursorIndexOfImportance)) {
          _tmpImportance = null;
        } else {
          _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
        }
        final String _tmpLastUpdate;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpLastUpdate = null;
        } else {
          _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final String _tmpPrevious;
        if (_cursor.isNull(_cursorIndexOfPrevious)) {
          _tmpPrevious = null;
        } else {
          _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
        }
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfReference)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfReference);
        }
        final String _tmpReferenceDate;
        if (_cursor.isNull(_cursorIndexOfReferenceDate)) {
          _tmpReferenceDate = null;
        } else {
          _tmpReferenceDate = _cursor.getString(_cursorIndexOfReferenceDate);
        }
        final String _tmpRevised;
        if (_cursor.isNull(_cursorIndexOfRevised)) {
          _tmpRevised = null;
        } else {
          _tmpRevised = _cursor.getString(_cursorIndexOfRevised);
        }
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final String _tmpSourceURL;
        if (_cursor.isNull(_cursorIndexOfSourceURL)) {
          _tmpSourceURL = null;
        } else {
          _tmpSourceURL = _cursor.getString(_cursorIndexOfSourceURL);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTeForecast;
        if (_cursor.isNull(_cursorIndexOfTeForecast)) {
          _tmpTeForecast = null;
        } else {
          _tmpTeForecast = _cursor.getString(_cursorIndexOfTeForecast);
        }
        final String _tmpTicker;
        if (_cursor.isNull(_cursorIndexOfTicker)) {
          _tmpTicker = null;
        } else {
          _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        // Constructed with the 22 values in insert column order.
        _result = new Calendar(_tmpActual,_tmpCalendarId,_tmpCategory,_tmpCountry,_tmpCurrency,_tmpDate,_tmpDateSpan,_tmpEvent,_tmpForecast,_tmpImportance,_tmpLastUpdate,_tmpPrevious,_tmpReference,_tmpReferenceDate,_tmpRevised,_tmpSource,_tmpSourceURL,_tmpSymbol,_tmpTeForecast,_tmpTicker,_tmpUrl,_tmpUnit);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData over every Calendar row, refreshed after writes to Calendar while observed.
  @Override
  public LiveData<List<Calendar>> getAllCalendars() {
    final String _sql = "SELECT * FROM Calendar";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only Calendar is watched. The query object is held by the callable and released in its
    // finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Calendar"}, false, new Callable<List<Calendar>>() {
      @Override
      public List<Calendar> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
          final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDateSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSpan");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "forecast");
          final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
          final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
          final int _cursorIndexOfReferenceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceDate");
          final int _cursorIndexOfRevised = CursorUtil.getColumnIndexOrThrow(_cursor, "revised");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSourceURL = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceURL");
          final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
          final int _cursorIndexOfTeForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "teForecast");
          final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          // One Calendar per row. An empty table yields an empty list.
          final List<Calendar> _result = new ArrayList<Calendar>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Calendar _item;
            final String _tmpActual;
            if (_cursor.isNull(_cursorIndexOfActual)) {
              _tmpActual = null;
            } else {
              _tmpActual = _cursor.getString(_cursorIndexOfActual);
            }
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
              _tmpCalendarId = null;
            } else {
              _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpDateSpan;
            if (_cursor.isNull(_cursorIndexOfDateSpan)) {
              _tmpDateSpan = null;
            } else {
              _tmpDateSpan = _cursor.getString(_cursorIndexOfDateSpan);
            }
            final String _tmpEvent;
            if (_cursor.isNull(_cursorIndexOfEvent)) {
              _tmpEvent = null;
            } else {
              _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
            }
            final String _tmpForecast;
            if (_cursor.isNull(_cursorIndexOfForecast)) {
              _tmpForecast = null;
            } else {
              _tmpForecast = _cursor.getString(_cursorIndexOfForecast);
            }
            final Integer _tmpImportance;
            if (_cursor.isNull(_cursorIndexOfImportance)) {
              _tmpImportance = null;
            } else {
              _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
            }
            final String _tmpLastUpdate;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpLastUpdate = null;
            } else {
              _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final String _tmpPrevious;
            if (_cursor.isNull(_cursorIndexOfPrevious)) {
              _tmpPrevious = null;
            } else {
              _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
            }
            final String _tmpReference;
            if (_cursor.isNull(_cursorIndexOfReference)) {
              _tmpReference = null;
            } else {
              _tmpReference = _cursor.getString(_cursorIndexOfReference);
            }
            final String _tmpReferenceDate;
            if (_cursor.isNull(_cursorIndexOfReferenceDate)) {
              _tmpReferenceDate = null;
            } else {
              _tmpReferenceDate = _cursor.getString(_cursorIndexOfReferenceDate);
            }
            final String _tmpRevised;
            if (_cursor.isNull(_cursorIndexOfRevised)) {
              _tmpRevised = null;
            } else {
              _tmpRevised = _cursor.getString(_cursorIndexOfRevised);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSourceURL;
            if (_cursor.isNull(_cursorIndexOfSourceURL)) {
              _tmpSourceURL = null;
            } else {
              _tmpSourceURL = _cursor.getString(_cursorIndexOfSourceURL);
            }
            final String _tmpSymbol;
            if (_cursor.isNull(_cursorIndexOfSymbol)) {
              _tmpSymbol = null;
            } else {
              _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
            }
            final String _tmpTeForecast;
            if (_cursor.isNull(_cursorIndexOfTeForecast)) {
              _tmpTeForecast = null;
            } else {
              _tmpTeForecast = _cursor.getString(_cursorIndexOfTeForecast);
            }
            final String _tmpTicker;
            if (_cursor.isNull(_cursorIndexOfTicker)) {
              _tmpTicker = null;
            } else {
              _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpUnit;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            }
            _item = new Calendar(_tmpActual,_tmpCalendarId,_tmpCategory,_tmpCountry,_tmpCurrency,_tmpDate,_tmpDateSpan,_tmpEvent,_tmpForecast,_tmpImportance,_tmpLastUpdate,_tmpPrevious,_tmpReference,_tmpReferenceDate,_tmpRevised,_tmpSource,_tmpSourceURL,_tmpSymbol,_tmpTeForecast,_tmpTicker,_tmpUrl,_tmpUnit);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed, and the query object is kept for the next refresh.
          _cursor.close();
        }
      }

      // Release to the pool is deferred to garbage collection, as in getAllMarkets.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns one Earnings row for an exact symbol, or null. A null symbol never matches.
  @Override
  public Earnings findEarnings(final String symbol) {
    // LIMIT 1 with no ordering: if several Earnings rows share a symbol, one of them is returned
    // and the rest are ignored.
    final String _sql = "SELECT * FROM Earnings WHERE symbol= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
      final int _cursorIndexOfActualValue = CursorUtil.getColumnIndexOrThrow(_cursor, "actualValue");
      final int _cursorIndexOfCalendarReference = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarReference");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFiscalReference = CursorUtil.getColumnIndexOrThrow(_cursor, "fiscalReference");
      final int _cursorIndexOfFiscalTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fiscalTag");
      final int _cursorIndexOfForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "forecast");
      final int _cursorIndexOfForecastValue = CursorUtil.getColumnIndexOrThrow(_cursor, "forecastValue");
      final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfMarketCapUSD = CursorUtil.getColumnIndexOrThrow(_cursor, "marketCapUSD");
      final int _cursorIndexOfMarketRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "marketRelease");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
      final int _cursorIndexOfPreviousValue = CursorUtil.getColumnIndexOrThrow(_cursor, "previousValue");
      final int _cursorIndexOfRevenue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenue");
      final int _cursorIndexOfRevenueForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueForecast");
      final int _cursorIndexOfRevenueForecastValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueForecastValue");
      final int _cursorIndexOfRevenuePrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "revenuePrevious");
      final int _cursorIndexOfRevenuePreviousValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenuePreviousValue");
      final int _cursorIndexOfRevenueValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueValue");
      final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final Earnings _result;
      // An empty result leaves _result null.
      if(_cursor.moveToFirst()) {
        final String _tmpActual;
        if (_cursor.isNull(_cursorIndexOfActual)) {
          _tmpActual = null;
        } else {
          _tmpActual = _cursor.getString(_cursorIndexOfActual);
        }
        final Double _tmpActualValue;
        if (_cursor.isNull(_cursorIndexOfActualValue)) {
          _tmpActualValue = null;
        } else {
          _tmpActualValue = _cursor.getDouble(_cursorIndexOfActualValue);
        }
        final String _tmpCalendarReference;
        if (_cursor.isNull(_cursorIndexOfCalendarReference)) {
          _tmpCalendarReference = null;
        } else {
          _tmpCalendarReference = _cursor.getString(_cursorIndexOfCalendarReference);
        }
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpFiscalReference;
        if (_cursor.isNull(_cursorIndexOfFiscalReference)) {
          _tmpFiscalReference = null;
        } else {
          _tmpFiscalReference = _cursor.getString(_cursorIndexOfFiscalReference);
        }
        final String _tmpFiscalTag;
        if (_cursor.isNull(_cursorIndexOfFiscalTag)) {
          _tmpFiscalTag = null;
        } else {
          _tmpFiscalTag = _cursor.getString(_cursorIndexOfFiscalTag);
        }
        final String _tmpForecast;
        if (_cursor.isNull(_cursorIndexOfForecast)) {
          _tmpForecast = null;
        } else {
          _tmpForecast = _cursor.getString(_cursorIndexOfForecast);
        }
        final Double _tmpForecastValue;
        if (_cursor.isNull(_cursorIndexOfForecastValue)) {
          _tmpForecastValue = null;
        } else {
          _tmpForecastValue = _cursor.getDouble(_cursorIndexOfForecastValue);
        }
        final Integer _tmpImportance;
        if (_cursor.isNull(_cursorIndexOfImportance)) {
          _tmpImportance = null;
        } else {
          _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
        }
        final String _tmpLastUpdate;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpLastUpdate = null;
        } else {
          _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final String _tmpMarketCapUSD;
        if (_cursor.isNull(_cursorIndexOfMarketCapUSD)) {
          _tmpMarketCapUSD = null;
        } else {
          _tmpMarketCapUSD = _cursor.getString(_cursorIndexOfMarketCapUSD);
        }
        final String _tmpMarketRelease;
        if (_cursor.isNull(_cursorIndexOfMarketRelease)) {
          _tmpMarketRelease = null;
        } else {
          _tmpMarketRelease = _cursor.getString(_cursorIndexOfMarketRelease);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPrevious;
        if (_cursor.isNull(_cursorIndexOfPrevious)) {
          _tmpPrevious = null;
        } else {
          _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
        }
        final Double _tmpPreviousValue;
        if (_cursor.isNull(_cursorIndexOfPreviousValue)) {
          _tmpPreviousValue = null;
        } else {
          _tmpPreviousValue = _cursor.getDouble(_cursorIndexOfPreviousValue);
        }
        final String _tmpRevenue;
        if (_cursor.isNull(_cursorIndexOfRevenue)) {
          _tmpRevenue = null;
        } else {
          _tmpRevenue = _cursor.getString(_cursorIndexOfRevenue);
        }
        final String _tmpRevenueForecast;
        if (_cursor.isNull(_cursorIndexOfRevenueForecast)) {
          _tmpRevenueForecast = null;
        } else {
          _tmpRevenueForecast = _cursor.getString(_cursorIndexOfRevenueForecast);
        }
        final Double _tmpRevenueForecastValue;
        if (_cursor.isNull(_cursorIndexOfRevenueForecastValue)) {
          _tmpRevenueForecastValue = null;
        } else {
          _tmpRevenueForecastValue = _cursor.getDouble(_cursorIndexOfRevenueForecastValue);
        }
        final String _tmpRevenuePrevious;
        if (_cursor.isNull(_cursorIndexOfRevenuePrevious)) {
          _tmpRevenuePrevious = null;
        } else {
          _tmpRevenuePrevious = _cursor.getString(_cursorIndexOfRevenuePrevious);
        }
        final Double _tmpRevenuePreviousValue;
        if (_cursor.isNull(_cursorIndexOfRevenuePreviousValue)) {
          _tmpRevenuePreviousValue = null;
        } else {
          _tmpRevenuePreviousValue = _cursor.getDouble(_cursorIndexOfRevenuePreviousValue);
        }
        final Double _tmpRevenueValue;
        if (_cursor.isNull(_cursorIndexOfRevenueValue)) {
          _tmpRevenueValue = null;
        } else {
          _tmpRevenueValue = _cursor.getDouble(_cursorIndexOfRevenueValue);
        }
        final Integer _tmpSession;
        if (_cursor.isNull(_cursorIndexOfSession)) {
          _tmpSession = null;
        } else {
          // session comes back as an Integer through getInt, mirroring the bindLong in the
          // Earnings adapter.
          _tmpSession = _cursor.getInt(_cursorIndexOfSession);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        // The 25 values go into the constructor in insert column order, text and numeric forms
        // side by side.
        _result = new Earnings(_tmpActual,_tmpActualValue,_tmpCalendarReference,_tmpCountry,_tmpCurrency,_tmpDate,_tmpFiscalReference,_tmpFiscalTag,_tmpForecast,_tmpForecastValue,_tmpImportance,_tmpLastUpdate,_tmpMarketCapUSD,_tmpMarketRelease,_tmpName,_tmpPrevious,_tmpPreviousValue,_tmpRevenue,_tmpRevenueForecast,_tmpRevenueForecastValue,_tmpRevenuePrevious,_tmpRevenuePreviousValue,_tmpRevenueValue,_tmpSession,_tmpSymbol);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released only after the cursor is closed, so the pooled object is free for the next
      // caller.
      _statement.release();
    }
  }

  // LiveData over every Earnings row. It refreshes after inserts or deletes on Earnings while it
  // is observed.
  @Override
  public LiveData<List<Earnings>> getAllEarnings() {
    final String _sql = "SELECT * FROM Earnings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Earnings is the only watched table. Refreshes run without a wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Earnings"}, false, new Callable<List<Earnings>>() {
      @Override
      public List<Earnings> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActual = CursorUtil.getColumnIndexOrThrow(_cursor, "actual");
          final int _cursorIndexOfActualValue = CursorUtil.getColumnIndexOrThrow(_cursor, "actualValue");
          final int _cursorIndexOfCalendarReference = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarReference");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFiscalReference = CursorUtil.getColumnIndexOrThrow(_cursor, "fiscalReference");
          final int _cursorIndexOfFiscalTag = CursorUtil.getColumnIndexOrThrow(_cursor, "fiscalTag");
          final int _cursorIndexOfForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "forecast");
          final int _cursorIndexOfForecastValue = CursorUtil.getColumnIndexOrThrow(_cursor, "forecastValue");
          final int _cursorIndexOfImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "importance");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfMarketCapUSD = CursorUtil.getColumnIndexOrThrow(_cursor, "marketCapUSD");
          final int _cursorIndexOfMarketRelease = CursorUtil.getColumnIndexOrThrow(_cursor, "marketRelease");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "previous");
          final int _cursorIndexOfPreviousValue = CursorUtil.getColumnIndexOrThrow(_cursor, "previousValue");
          final int _cursorIndexOfRevenue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenue");
          final int _cursorIndexOfRevenueForecast = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueForecast");
          final int _cursorIndexOfRevenueForecastValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueForecastValue");
          final int _cursorIndexOfRevenuePrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "revenuePrevious");
          final int _cursorIndexOfRevenuePreviousValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenuePreviousValue");
          final int _cursorIndexOfRevenueValue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenueValue");
          final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
          final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
          // Sized to the cursor's row count. Zero rows give an empty list.
          final List<Earnings> _result = new ArrayList<Earnings>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Earnings _item;
            final String _tmpActual;
            if (_cursor.isNull(_cursorIndexOfActual)) {
              _tmpActual = null;
            } else {
              _tmpActual = _cursor.getString(_cursorIndexOfActual);
            }
            final Double _tmpActualValue;
            if (_cursor.isNull(_cursorIndexOfActualValue)) {
              _tmpActualValue = null;
            } else {
              _tmpActualValue = _cursor.getDouble(_cursorIndexOfActualValue);
            }
            final String _tmpCalendarReference;
            if (_cursor.isNull(_cursorIndexOfCalendarReference)) {
              _tmpCalendarReference = null;
            } else {
              _tmpCalendarReference = _cursor.getString(_cursorIndexOfCalendarReference);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpFiscalReference;
            if (_cursor.isNull(_cursorIndexOfFiscalReference)) {
              _tmpFiscalReference = null;
            } else {
              _tmpFiscalReference = _cursor.getString(_cursorIndexOfFiscalReference);
            }
            final String _tmpFiscalTag;
            if (_cursor.isNull(_cursorIndexOfFiscalTag)) {
              _tmpFiscalTag = null;
            } else {
              _tmpFiscalTag = _cursor.getString(_cursorIndexOfFiscalTag);
            }
            final String _tmpForecast;
            if (_cursor.isNull(_cursorIndexOfForecast)) {
              _tmpForecast = null;
            } else {
              _tmpForecast = _cursor.getString(_cursorIndexOfForecast);
            }
            final Double _tmpForecastValue;
            if (_cursor.isNull(_cursorIndexOfForecastValue)) {
              _tmpForecastValue = null;
            } else {
              _tmpForecastValue = _cursor.getDouble(_cursorIndexOfForecastValue);
            }
            final Integer _tmpImportance;
            if (_cursor.isNull(_cursorIndexOfImportance)) {
              _tmpImportance = null;
            } else {
              _tmpImportance = _cursor.getInt(_cursorIndexOfImportance);
            }
            final String _tmpLastUpdate;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpLastUpdate = null;
            } else {
              _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final String _tmpMarketCapUSD;
            if (_cursor.isNull(_cursorIndexOfMarketCapUSD)) {
              _tmpMarketCapUSD = null;
            } else {
              _tmpMarketCapUSD = _cursor.getString(_cursorIndexOfMarketCapUSD);
            }
            final String _tmpMarketRelease;
            if (_cursor.isNull(_cursorIndexOfMarketRelease)) {
              _tmpMarketRelease = null;
            } else {
              _tmpMarketRelease = _cursor.getString(_cursorIndexOfMarketRelease);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPrevious;
            if (_cursor.isNull(_cursorIndexOfPrevious)) {
              _tmpPrevious = null;
            } else {
              _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
            }
            final Double _tmpPreviousValue;
            if (_cursor.isNull(_cursorIndexOfPreviousValue)) {
              _tmpPreviousValue = null;
            } else {
              _tmpPreviousValue = _cursor.getDouble(_cursorIndexOfPreviousValue);
            }
            final String _tmpRevenue;
            if (_cursor.isNull(_cursorIndexOfRevenue)) {
              _tmpRevenue = null;
            } else {
              _tmpRevenue = _cursor.getString(_cursorIndexOfRevenue);
            }
            final String _tmpRevenueForecast;
            if (_cursor.isNull(_cursorIndexOfRevenueForecast)) {
              _tmpRevenueForecast = null;
            } else {
              _tmpRevenueForecast = _cursor.getString(_cursorIndexOfRevenueForecast);
            }
            final Double _tmpRevenueForecastValue;
            if (_cursor.isNull(_cursorIndexOfRevenueForecastValue)) {
              _tmpRevenueForecastValue = null;
            } else {
              _tmpRevenueForecastValue = _cursor.getDouble(_cursorIndexOfRevenueForecastValue);
            }
            final String _tmpRevenuePrevious;
            if (_cursor.isNull(_cursorIndexOfRevenuePrevious)) {
              _tmpRevenuePrevious = null;
            } else {
              _tmpRevenuePrevious = _cursor.getString(_cursorIndexOfRevenuePrevious);
            }
            final Double _tmpRevenuePreviousValue;
            if (_cursor.isNull(_cursorIndexOfRevenuePreviousValue)) {
              _tmpRevenuePreviousValue = null;
            } else {
              _tmpRevenuePreviousValue = _cursor.getDouble(_cursorIndexOfRevenuePreviousValue);
            }
            final Double _tmpRevenueValue;
            if (_cursor.isNull(_cursorIndexOfRevenueValue)) {
              _tmpRevenueValue = null;
            } else {
              _tmpRevenueValue = _cursor.getDouble(_cursorIndexOfRevenueValue);
            }
            final Integer _tmpSession;
            if (_cursor.isNull(_cursorIndexOfSession)) {
              _tmpSession = null;
            } else {
              _tmpSession = _cursor.getInt(_cursorIndexOfSession);
            }
            final String _tmpSymbol;
            if (_cursor.isNull(_cursorIndexOfSymbol)) {
              _tmpSymbol = null;
            } else {
              _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
            }
            _item = new Earnings(_tmpActual,_tmpActualValue,_tmpCalendarReference,_tmpCountry,_tmpCurrency,_tmpDate,_tmpFiscalReference,_tmpFiscalTag,_tmpForecast,_tmpForecastValue,_tmpImportance,_tmpLastUpdate,_tmpMarketCapUSD,_tmpMarketRelease,_tmpName,_tmpPrevious,_tmpPreviousValue,_tmpRevenue,_tmpRevenueForecast,_tmpRevenueForecastValue,_tmpRevenuePrevious,_tmpRevenuePreviousValue,_tmpRevenueValue,_tmpSession,_tmpSymbol);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData over every Indicator row. In this class, Indicator rows reach callers only through
  // this method.
  @Override
  public LiveData<List<Indicator>> getAllIndicators() {
    final String _sql = "SELECT * FROM Indicator";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only Indicator, so getAllIndicators refreshes after insertIndicators,
    // insertAllIndicators or either Indicator delete.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Indicator"}, false, new Callable<List<Indicator>>() {
      @Override
      public List<Indicator> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdjustment = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustment");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCategoryGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryGroup");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfFirstValueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstValueDate");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfHistoricalDataSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "historicalDataSymbol");
          final int _cursorIndexOfLatestValue = CursorUtil.getColumnIndexOrThrow(_cursor, "latestValue");
          final int _cursorIndexOfLatestValueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "latestValueDate");
          final int _cursorIndexOfPreviousValue = CursorUtil.getColumnIndexOrThrow(_cursor, "previousValue");
          final int _cursorIndexOfPreviousValueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "previousValueDate");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfSourceURL = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceURL");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          // One Indicator per row, in the order the cursor yields them.
          final List<Indicator> _result = new ArrayList<Indicator>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Indicator _item;
            final String _tmpAdjustment;
            if (_cursor.isNull(_cursorIndexOfAdjustment)) {
              _tmpAdjustment = null;
            } else {
              _tmpAdjustment = _cursor.getString(_cursorIndexOfAdjustment);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpCategoryGroup;
            if (_cursor.isNull(_cursorIndexOfCategoryGroup)) {
              _tmpCategoryGroup = null;
            } else {
              _tmpCategoryGroup = _cursor.getString(_cursorIndexOfCategoryGroup);
            }
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            final String _tmpFirstValueDate;
            if (_cursor.isNull(_cursorIndexOfFirstValueDate)) {
              _tmpFirstValueDate = null;
            } else {
              _tmpFirstValueDate = _cursor.getString(_cursorIndexOfFirstValueDate);
            }
            final String _tmpFrequency;
            if (_cursor.isNull(_cursorIndexOfFrequency)) {
              _tmpFrequency = null;
            } else {
              _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            }
            final String _tmpHistoricalDataSymbol;
            if (_cursor.isNull(_cursorIndexOfHistoricalDataSymbol)) {
              _tmpHistoricalDataSymbol = null;
            } else {
              _tmpHistoricalDataSymbol = _cursor.getString(_cursorIndexOfHistoricalDataSymbol);
            }
            // latestValue is one of the two real columns in Indicator and may be null.
            final Double _tmpLatestValue;
            if (_cursor.isNull(_cursorIndexOfLatestValue)) {
              _tmpLatestValue = null;
            } else {
              _tmpLatestValue = _cursor.getDouble(_cursorIndexOfLatestValue);
            }
            final String _tmpLatestValueDate;
            if (_cursor.isNull(_cursorIndexOfLatestValueDate)) {
              _tmpLatestValueDate = null;
            } else {
              _tmpLatestValueDate = _cursor.getString(_cursorIndexOfLatestValueDate);
            }
            final Double _tmpPreviousValue;
            if (_cursor.isNull(_cursorIndexOfPreviousValue)) {
              _tmpPreviousValue = null;
            } else {
              _tmpPreviousValue = _cursor.getDouble(_cursorIndexOfPreviousValue);
            }
            final String _tmpPreviousValueDate;
            if (_cursor.isNull(_cursorIndexOfPreviousValueDate)) {
              _tmpPreviousValueDate = null;
            } else {
              _tmpPreviousValueDate = _cursor.getString(_cursorIndexOfPreviousValueDate);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpSourceURL;
            if (_cursor.isNull(_cursorIndexOfSourceURL)) {
              _tmpSourceURL = null;
            } else {
              _tmpSourceURL = _cursor.getString(_cursorIndexOfSourceURL);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpUnit;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            }
            // The 17 values go into the constructor in the same order as the Indicator insert
            // column list.
            _item = new Indicator(_tmpAdjustment,_tmpCategory,_tmpCategoryGroup,_tmpCountry,_tmpCreateDate,_tmpFirstValueDate,_tmpFrequency,_tmpHistoricalDataSymbol,_tmpLatestValue,_tmpLatestValueDate,_tmpPreviousValue,_tmpPreviousValueDate,_tmpSource,_tmpSourceURL,_tmpTitle,_tmpUrl,_tmpUnit);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query once the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no converter classes that the database must supply. DateTypeConverter is instead
  // instantiated directly in a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
