/*
 * Builds MarketsViewModel instances for Dagger: three providers are stored at construction, and
 * each get() draws a MarketsRepository, a PreferenceManager and a DatabaseManager from them and
 * hands them to newInstance, which calls the ViewModel constructor. Code that already holds the
 * three dependencies can call newInstance directly without any providers.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.MarketsRepository;
import com.valvitra.calendar.storage.PreferenceManager;
import com.valvitra.calendar.storage.database.DatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketsViewModel_Factory implements Factory<MarketsViewModel> {
  private final Provider<MarketsRepository> marketsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public MarketsViewModel_Factory(Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.marketsRepositoryProvider = marketsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public MarketsViewModel get() {
    // A fresh ViewModel comes back on each call, and every provider is asked again, so sharing of
    // dependencies across ViewModels rests on the providers' scoping.
    return newInstance(marketsRepositoryProvider.get(), preferenceManagerProvider.get(), databaseManagerProvider.get());
  }

  public static MarketsViewModel_Factory create(
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new MarketsViewModel_Factory(marketsRepositoryProvider, preferenceManagerProvider, databaseManagerProvider);
  }

  public static MarketsViewModel newInstance(MarketsRepository marketsRepository,
      PreferenceManager preferenceManager, DatabaseManager databaseManager) {
    return new MarketsViewModel(marketsRepository, preferenceManager, databaseManager);
  }
}
