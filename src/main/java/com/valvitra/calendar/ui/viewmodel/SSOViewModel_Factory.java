/*
 * Builds SSOViewModel instances for Dagger: the constructor or create keeps providers for an
 * SSORepository, a MarketsRepository, a CalendarRepository and a PreferenceManager, and each get()
 * fetches one of each and forwards them to newInstance, which calls the ViewModel constructor.
 * newInstance is static, so it can build a ViewModel from objects that are already at hand.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.CalendarRepository;
import com.valvitra.calendar.network.repository.MarketsRepository;
import com.valvitra.calendar.network.repository.SSORepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SSOViewModel_Factory implements Factory<SSOViewModel> {
  private final Provider<SSORepository> ssoRepositoryProvider;

  private final Provider<MarketsRepository> marketsRepositoryProvider;

  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public SSOViewModel_Factory(Provider<SSORepository> ssoRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.ssoRepositoryProvider = ssoRepositoryProvider;
    this.marketsRepositoryProvider = marketsRepositoryProvider;
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SSOViewModel get() {
    // All four providers are asked on every call and a new ViewModel is returned, so whether
    // repositories are shared depends on the providers' scope.
    return newInstance(ssoRepositoryProvider.get(), marketsRepositoryProvider.get(), calendarRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static SSOViewModel_Factory create(Provider<SSORepository> ssoRepositoryProvider,
      Provider<MarketsRepository> marketsRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new SSOViewModel_Factory(ssoRepositoryProvider, marketsRepositoryProvider, calendarRepositoryProvider, preferenceManagerProvider);
  }

  /**
   * Argument order follows the SSOViewModel constructor, with the SSO repository first and the
   * preference manager last.
   */
  public static SSOViewModel newInstance(SSORepository ssoRepository,
      MarketsRepository marketsRepository, CalendarRepository calendarRepository,
      PreferenceManager preferenceManager) {
    return new SSOViewModel(ssoRepository, marketsRepository, calendarRepository, preferenceManager);
  }
}
