/*
 * Lets Dagger build CalendarViewModel with a calendar repository, a preference manager and the
 * DatabaseManager DAO. get() resolves the three providers at call time and forwards the values in
 * constructor order to newInstance, which creates a new ViewModel on every call. Unlike
 * DatabaseViewModel, which looks up its DAO itself, this ViewModel receives the DAO through
 * injection.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.CalendarRepository;
import com.valvitra.calendar.storage.PreferenceManager;
import com.valvitra.calendar.storage.database.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  /**
   * The DAO arrives through a provider, so the graph must hold a binding for DatabaseManager.
   */
  private final Provider<DatabaseManager> databaseManagerProvider;

  public CalendarViewModel_Factory(Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public CalendarViewModel get() {
    return newInstance(calendarRepositoryProvider.get(), preferenceManagerProvider.get(), databaseManagerProvider.get());
  }

  public static CalendarViewModel_Factory create(
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new CalendarViewModel_Factory(calendarRepositoryProvider, preferenceManagerProvider, databaseManagerProvider);
  }

  public static CalendarViewModel newInstance(CalendarRepository calendarRepository,
      PreferenceManager preferenceManager, DatabaseManager databaseManager) {
    // Builds the ViewModel straight from instances.
    return new CalendarViewModel(calendarRepository, preferenceManager, databaseManager);
  }
}
