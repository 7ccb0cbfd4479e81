/*
 * Builds IndicatorsViewModel instances for Dagger: the constructor or create stores four
 * providers, and each get() pulls a CalendarRepository, a MarketsRepository, a PreferenceManager
 * and a DatabaseManager from them and passes them to newInstance, which calls the ViewModel
 * constructor. newInstance can also be called on its own with ready-made dependencies, bypassing
 * the providers entirely.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.CalendarRepository;
import com.valvitra.calendar.network.repository.MarketsRepository;
import com.valvitra.calendar.storage.PreferenceManager;
import com.valvitra.calendar.storage.database.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IndicatorsViewModel_Factory implements Factory<IndicatorsViewModel> {
  private final Provider<CalendarRepository> indicatorsRepositoryProvider;

  private final Provider<MarketsRepository> marketsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public IndicatorsViewModel_Factory(Provider<CalendarRepository> indicatorsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.indicatorsRepositoryProvider = indicatorsRepositoryProvider;
    this.marketsRepositoryProvider = marketsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public IndicatorsViewModel get() {
    // Every call asks all four providers again and returns a new ViewModel, so whether two
    // ViewModels share a repository or manager depends on how each provider is scoped, not on this
    // factory.
    return newInstance(indicatorsRepositoryProvider.get(), marketsRepositoryProvider.get(), preferenceManagerProvider.get(), databaseManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor that caches nothing, so two calls yield two separate
   * factories.
   */
  public static IndicatorsViewModel_Factory create(
      Provider<CalendarRepository> indicatorsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new IndicatorsViewModel_Factory(indicatorsRepositoryProvider, marketsRepositoryProvider, preferenceManagerProvider, databaseManagerProvider);
  }

  public static IndicatorsViewModel newInstance(CalendarRepository indicatorsRepository,
      MarketsRepository marketsRepository, PreferenceManager preferenceManager,
      DatabaseManager databaseManager) {
    return new IndicatorsViewModel(indicatorsRepository, marketsRepository, preferenceManager, databaseManager);
  }
}
