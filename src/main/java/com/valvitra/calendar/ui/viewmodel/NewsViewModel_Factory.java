/*
 * Builds NewsViewModel instances for Dagger by pulling a NewsRepository and a PreferenceManager
 * from the stored providers on each get() and passing them to newInstance, which can also be
 * called directly with existing objects.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.NewsRepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsViewModel_Factory implements Factory<NewsViewModel> {
  private final Provider<NewsRepository> newsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public NewsViewModel_Factory(Provider<NewsRepository> newsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public NewsViewModel get() {
    // Each call creates a new ViewModel and queries both providers again rather than caching their
    // values.
    return newInstance(newsRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static NewsViewModel_Factory create(Provider<NewsRepository> newsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new NewsViewModel_Factory(newsRepositoryProvider, preferenceManagerProvider);
  }

  public static NewsViewModel newInstance(NewsRepository newsRepository,
      PreferenceManager preferenceManager) {
    return new NewsViewModel(newsRepository, preferenceManager);
  }
}
