/*
 * Fills BaseApplication's prefManager and workerFactory fields. injectMembers resolves each
 * dependency from its provider and writes it through a static method that assigns the field
 * directly.
 */
package com.valvitra.calendar.shared;

import androidx.hilt.work.HiltWorkerFactory;

import com.valvitra.calendar.storage.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<PreferenceManager> prefManagerProvider;

  /**
   * Holds the provider of the HiltWorkerFactory that is assigned to the application's
   * workerFactory field.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public BaseApplication_MembersInjector(Provider<PreferenceManager> prefManagerProvider,
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.prefManagerProvider = prefManagerProvider;
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<PreferenceManager> prefManagerProvider,
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new BaseApplication_MembersInjector(prefManagerProvider, workerFactoryProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // The preference manager is set first, then the HiltWorkerFactory; both providers are asked on
    // every injectMembers call.
    injectPrefManager(instance, prefManagerProvider.get());
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Static, so a caller holding a PreferenceManager can assign it without a provider; the field
   * must be accessible from this package.
   */
  public static void injectPrefManager(BaseApplication instance, PreferenceManager prefManager) {
    instance.prefManager = prefManager;
  }

  /**
   * Lets a caller that already holds a HiltWorkerFactory assign it without a provider; the field
   * must be visible from this package for the assignment to compile.
   */
  public static void injectWorkerFactory(BaseApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
