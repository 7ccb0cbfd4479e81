/*
 * Builds TEViewModel instances for Dagger from a single PreferenceManager provider, which is asked
 * again on every get() call.
 */
package com.valvitra.calendar.ui.viewmodel;

import com.valvitra.calendar.storage.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TEViewModel_Factory implements Factory<TEViewModel> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public TEViewModel_Factory(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public TEViewModel get() {
    // Returns a new ViewModel each time rather than reusing an earlier one.
    return newInstance(preferenceManagerProvider.get());
  }

  public static TEViewModel_Factory create(Provider<PreferenceManager> preferenceManagerProvider) {
    return new TEViewModel_Factory(preferenceManagerProvider);
  }

  public static TEViewModel newInstance(PreferenceManager preferenceManager) {
    return new TEViewModel(preferenceManager);
  }
}
