/*
 * Lets Dagger construct AccountsViewModel from three providers. get() asks each provider for a
 * value at call time and passes the values, in constructor order, to newInstance. Each call
 * therefore builds a new ViewModel, while any scoped dependency comes back as the same shared
 * object.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.AlertsRepository;
import com.valvitra.calendar.network.repository.SSORepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountsViewModel_Factory implements Factory<AccountsViewModel> {
  /**
   * Providers are held instead of values, so nothing is resolved when the factory is built.
   */
  private final Provider<SSORepository> ssoRepositoryProvider;

  private final Provider<AlertsRepository> alertsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AccountsViewModel_Factory(Provider<SSORepository> ssoRepositoryProvider,
      Provider<AlertsRepository> alertsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.ssoRepositoryProvider = ssoRepositoryProvider;
    this.alertsRepositoryProvider = alertsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public AccountsViewModel get() {
    return newInstance(ssoRepositoryProvider.get(), alertsRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static AccountsViewModel_Factory create(Provider<SSORepository> ssoRepositoryProvider,
      Provider<AlertsRepository> alertsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Only wraps the providers in a new factory.
    return new AccountsViewModel_Factory(ssoRepositoryProvider, alertsRepositoryProvider, preferenceManagerProvider);
  }

  public static AccountsViewModel newInstance(SSORepository ssoRepository,
      AlertsRepository alertsRepository, PreferenceManager preferenceManager) {
    // Builds the ViewModel from plain instances, with no providers involved.
    return new AccountsViewModel(ssoRepository, alertsRepository, preferenceManager);
  }
}
