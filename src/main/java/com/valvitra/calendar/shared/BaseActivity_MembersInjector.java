/*
 * Fills a BaseActivity's prefManager and ssoRepository fields. injectMembers resolves each
 * dependency from its own provider and assigns it through the matching static method, which writes
 * the field directly.
 */
package com.valvitra.calendar.shared;

import com.valvitra.calendar.network.repository.SSORepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Each provider is held for the injector's lifetime and is asked anew whenever injectMembers
   * runs.
   */
  private final Provider<PreferenceManager> prefManagerProvider;

  private final Provider<SSORepository> ssoRepositoryProvider;

  public BaseActivity_MembersInjector(Provider<PreferenceManager> prefManagerProvider,
      Provider<SSORepository> ssoRepositoryProvider) {
    this.prefManagerProvider = prefManagerProvider;
    this.ssoRepositoryProvider = ssoRepositoryProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<PreferenceManager> prefManagerProvider,
      Provider<SSORepository> ssoRepositoryProvider) {
    return new BaseActivity_MembersInjector(prefManagerProvider, ssoRepositoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The preference manager is assigned before the SSO repository; each provider is called once
    // per injectMembers call.
    injectPrefManager(instance, prefManagerProvider.get());
    injectSsoRepository(instance, ssoRepositoryProvider.get());
  }

  /**
   * Static, so code that already holds a PreferenceManager can set the field without a provider;
   * the field must be accessible from this package for the assignment to compile.
   */
  public static void injectPrefManager(BaseActivity instance, PreferenceManager prefManager) {
    instance.prefManager = prefManager;
  }

  /**
   * Same direct field write as above, here for the SSO repository; it overwrites any value already
   * present.
   */
  public static void injectSsoRepository(BaseActivity instance, SSORepository ssoRepository) {
    instance.ssoRepository = ssoRepository;
  }
}
