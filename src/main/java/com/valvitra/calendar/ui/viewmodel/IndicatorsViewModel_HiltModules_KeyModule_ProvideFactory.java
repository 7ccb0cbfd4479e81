/*
 * Dagger factory for the IndicatorsViewModel key string, where get and the static provide both
 * return the KeyModule value passed through a non-null check, so a null from the module throws
 * instead of entering the set.
 */
package com.valvitra.calendar.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IndicatorsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static IndicatorsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(IndicatorsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the single shared factory is created when create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final IndicatorsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IndicatorsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
