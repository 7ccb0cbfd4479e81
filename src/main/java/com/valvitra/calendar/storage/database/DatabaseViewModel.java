/*
 * Gives the UI calendar and market reads and bulk inserts, passing each call straight to the DAO
 * on the calling thread.
 */
package com.valvitra.calendar.storage.database;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valvitra.calendar.network.Calendar;
import com.valvitra.calendar.network.Market;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class DatabaseViewModel extends ViewModel {

    private final DatabaseManager databaseManager;
    private final ExecutorService executorService;

    @Inject
    public DatabaseViewModel(Application application) {
        // The DAO is obtained through the application context, so the ViewModel holds no reference
        // to an Activity.
        databaseManager = ApplicationDatabase.getDatabase(application.getApplicationContext()).getDatabaseManager();
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Rows that match on a key are overwritten, following the DAO's REPLACE strategy.
     */
    public void insertAllCalendar(List<Calendar> calendars) {
        databaseManager.insertAllCalendar(calendars);
    }

    public void insertAllMarkets(List<Market> markets) {
        databaseManager.insertAllMarkets(markets);
    }

    public LiveData<List<Market>> getAllMarkets() {
        return databaseManager.getAllMarkets();
    }

    public LiveData<List<Calendar>> getAllCalendars() {
        return databaseManager.getAllCalendars();
    }
}
