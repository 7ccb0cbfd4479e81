/*
 * Lets Dagger build EarningsViewModel from four providers: earnings and markets repositories, a
 * preference manager and the DatabaseManager DAO. get() resolves each provider at call time and
 * passes the values, in constructor order, to newInstance, so each call creates a new ViewModel.
 * The static newInstance also lets code build the ViewModel from plain instances without
 * providers.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.EarningsRepository;
import com.valvitra.calendar.network.repository.MarketsRepository;
import com.valvitra.calendar.storage.PreferenceManager;
import com.valvitra.calendar.storage.database.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EarningsViewModel_Factory implements Factory<EarningsViewModel> {
  /**
   * Providers, not values, are stored, so dependencies are resolved on each get() call rather than
   * when the factory is created.
   */
  private final Provider<EarningsRepository> earningsRepositoryProvider;

  private final Provider<MarketsRepository> marketsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  /**
   * Like CalendarViewModel_Factory, this needs a DatabaseManager binding in the graph.
   */
  private final Provider<DatabaseManager> databaseManagerProvider;

  public EarningsViewModel_Factory(Provider<EarningsRepository> earningsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.earningsRepositoryProvider = earningsRepositoryProvider;
    this.marketsRepositoryProvider = marketsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public EarningsViewModel get() {
    // The argument order must match the constructor; the four values have distinct types, so a
    // swap would not compile.
    return newInstance(earningsRepositoryProvider.get(), marketsRepositoryProvider.get(), preferenceManagerProvider.get(), databaseManagerProvider.get());
  }

  public static EarningsViewModel_Factory create(
      Provider<EarningsRepository> earningsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new EarningsViewModel_Factory(earningsRepositoryProvider, marketsRepositoryProvider, preferenceManagerProvider, databaseManagerProvider);
  }

  public static EarningsViewModel newInstance(EarningsRepository earningsRepository,
      MarketsRepository marketsRepository, PreferenceManager preferenceManager,
      DatabaseManager databaseManager) {
    return new EarningsViewModel(earningsRepository, marketsRepository, preferenceManager, databaseManager);
  }
}
