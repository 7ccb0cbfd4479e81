/*
 * Feeds MarketsRepository objects to Dagger. The factory keeps one provider of MarketsApiService,
 * and every get() asks it for a service and constructs a repository around it.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.MarketsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketsRepository_Factory implements Factory<MarketsRepository> {
  private final Provider<MarketsApiService> marketsApiServiceProvider;

  public MarketsRepository_Factory(Provider<MarketsApiService> marketsApiServiceProvider) {
    this.marketsApiServiceProvider = marketsApiServiceProvider;
  }

  @Override
  public MarketsRepository get() {
    return newInstance(marketsApiServiceProvider.get());
  }

  /**
   * Equivalent to the public constructor: both only store the provider, so nothing is resolved
   * until get() runs.
   */
  public static MarketsRepository_Factory create(
      Provider<MarketsApiService> marketsApiServiceProvider) {
    return new MarketsRepository_Factory(marketsApiServiceProvider);
  }

  public static MarketsRepository newInstance(MarketsApiService marketsApiService) {
    return new MarketsRepository(marketsApiService);
  }
}
