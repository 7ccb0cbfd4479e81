/*
 * Lets Dagger build AlertsViewModel from providers of an alerts repository, a markets repository
 * and a preference manager. get() reads all three at call time and hands them to newInstance in
 * constructor order, so every call returns a fresh ViewModel.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.AlertsRepository;
import com.valvitra.calendar.network.repository.MarketsRepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertsViewModel_Factory implements Factory<AlertsViewModel> {
  /**
   * Holding providers defers resolution until get() runs, rather than when the factory is made.
   */
  private final Provider<AlertsRepository> alertsRepositoryProvider;

  private final Provider<MarketsRepository> marketsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AlertsViewModel_Factory(Provider<AlertsRepository> alertsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.alertsRepositoryProvider = alertsRepositoryProvider;
    this.marketsRepositoryProvider = marketsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public AlertsViewModel get() {
    return newInstance(alertsRepositoryProvider.get(), marketsRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static AlertsViewModel_Factory create(Provider<AlertsRepository> alertsRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Wraps the three providers; no dependency is fetched here.
    return new AlertsViewModel_Factory(alertsRepositoryProvider, marketsRepositoryProvider, preferenceManagerProvider);
  }

  public static AlertsViewModel newInstance(AlertsRepository alertsRepository,
      MarketsRepository marketsRepository, PreferenceManager preferenceManager) {
    // Static route for building the ViewModel directly from instances, bypassing the providers.
    return new AlertsViewModel(alertsRepository, marketsRepository, preferenceManager);
  }
}
