/*
 * Offers KeyModule.provide() as a Dagger Factory of String through one shared stateless instance.
 */
package com.valvitra.calendar.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EarningsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EarningsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the provider method hands back null, so no null reaches the key set.
    return Preconditions.checkNotNullFromProvides(EarningsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes INSTANCE the first time the holder is used, thread-safely and without
   * locking.
   */
  private static final class InstanceHolder {
    private static final EarningsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EarningsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
