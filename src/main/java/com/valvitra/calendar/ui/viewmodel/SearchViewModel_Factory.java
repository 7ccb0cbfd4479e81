/*
 * Builds SearchViewModel instances for Dagger by taking a SearchRepository and a PreferenceManager
 * from the stored providers on each get() and passing both to newInstance, which can also be
 * called directly with existing objects.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.network.repository.SearchRepository;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public SearchViewModel_Factory(Provider<SearchRepository> searchRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SearchViewModel get() {
    // A fresh ViewModel is made per call, with both providers asked again, so any sharing of
    // dependencies comes from their scoping.
    return newInstance(searchRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new SearchViewModel_Factory(searchRepositoryProvider, preferenceManagerProvider);
  }

  public static SearchViewModel newInstance(SearchRepository searchRepository,
      PreferenceManager preferenceManager) {
    return new SearchViewModel(searchRepository, preferenceManager);
  }
}
