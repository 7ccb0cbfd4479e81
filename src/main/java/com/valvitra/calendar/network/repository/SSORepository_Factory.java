/*
 * Supplies SSORepository objects for Dagger. get() resolves an SSOApiService from the stored
 * provider, and newInstance constructs the repository from it.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.SSOApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SSORepository_Factory implements Factory<SSORepository> {
  private final Provider<SSOApiService> ssoApiServiceProvider;

  public SSORepository_Factory(Provider<SSOApiService> ssoApiServiceProvider) {
    this.ssoApiServiceProvider = ssoApiServiceProvider;
  }

  @Override
  public SSORepository get() {
    // Nothing here caches the repository, so each call constructs a new one from a freshly
    // requested service.
    return newInstance(ssoApiServiceProvider.get());
  }

  public static SSORepository_Factory create(Provider<SSOApiService> ssoApiServiceProvider) {
    return new SSORepository_Factory(ssoApiServiceProvider);
  }

  /**
   * Static, so a caller holding an SSOApiService can build the repository without going through a
   * provider.
   */
  public static SSORepository newInstance(SSOApiService ssoApiService) {
    return new SSORepository(ssoApiService);
  }
}
