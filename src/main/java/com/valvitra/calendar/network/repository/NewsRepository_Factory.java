/*
 * Provides NewsRepository objects via Dagger's Factory. get() obtains a NewsApiService from its
 * provider, and newInstance constructs the repository with it.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.NewsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsRepository_Factory implements Factory<NewsRepository> {
  private final Provider<NewsApiService> newsApiServiceProvider;

  /**
   * The constructor only stores the provider, so no service is requested until get() is called.
   */
  public NewsRepository_Factory(Provider<NewsApiService> newsApiServiceProvider) {
    this.newsApiServiceProvider = newsApiServiceProvider;
  }

  @Override
  public NewsRepository get() {
    // A new repository is constructed on every call, because no instance is cached here.
    return newInstance(newsApiServiceProvider.get());
  }

  public static NewsRepository_Factory create(Provider<NewsApiService> newsApiServiceProvider) {
    return new NewsRepository_Factory(newsApiServiceProvider);
  }

  public static NewsRepository newInstance(NewsApiService newsApiService) {
    return new NewsRepository(newsApiService);
  }
}
