/*
 * Hands SearchRepository objects to Dagger. get() pulls a SearchApiService from the held provider
 * and forwards it to newInstance, the only place in this factory where the constructor is called.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.SearchApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepository_Factory implements Factory<SearchRepository> {
  private final Provider<SearchApiService> searchApiServiceProvider;

  public SearchRepository_Factory(Provider<SearchApiService> searchApiServiceProvider) {
    this.searchApiServiceProvider = searchApiServiceProvider;
  }

  @Override
  public SearchRepository get() {
    // The provider is asked again on every call, so two calls may receive the same service or
    // different ones, depending on its binding.
    return newInstance(searchApiServiceProvider.get());
  }

  public static SearchRepository_Factory create(
      Provider<SearchApiService> searchApiServiceProvider) {
    return new SearchRepository_Factory(searchApiServiceProvider);
  }

  public static SearchRepository newInstance(SearchApiService searchApiService) {
    return new SearchRepository(searchApiService);
  }
}
