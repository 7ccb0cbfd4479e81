/*
 * Supplies the MarketsViewModel key to Dagger, with get delegating to the static provide, which
 * wraps KeyModule's string in a non-null check that throws if the module ever returns null.
 */
package com.valvitra.calendar.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MarketsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MarketsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MarketsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The class-initialisation holder gives one lazily created instance that every create() call
   * returns.
   */
  private static final class InstanceHolder {
    private static final MarketsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MarketsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
