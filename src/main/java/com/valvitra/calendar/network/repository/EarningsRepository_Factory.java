/*
 * Produces EarningsRepository objects for Dagger and splits the work in two steps. get() resolves
 * the EarningsApiService dependency from the stored provider, and newInstance performs the
 * construction.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.EarningsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EarningsRepository_Factory implements Factory<EarningsRepository> {
  private final Provider<EarningsApiService> earningsApiServiceProvider;

  public EarningsRepository_Factory(Provider<EarningsApiService> earningsApiServiceProvider) {
    this.earningsApiServiceProvider = earningsApiServiceProvider;
  }

  @Override
  public EarningsRepository get() {
    // Each call resolves the service again and builds a new repository, because no result is kept
    // in this factory.
    return newInstance(earningsApiServiceProvider.get());
  }

  public static EarningsRepository_Factory create(
      Provider<EarningsApiService> earningsApiServiceProvider) {
    return new EarningsRepository_Factory(earningsApiServiceProvider);
  }

  /**
   * Usable on its own when an EarningsApiService is already in hand, bypassing the provider
   * entirely.
   */
  public static EarningsRepository newInstance(EarningsApiService earningsApiService) {
    return new EarningsRepository(earningsApiService);
  }
}
