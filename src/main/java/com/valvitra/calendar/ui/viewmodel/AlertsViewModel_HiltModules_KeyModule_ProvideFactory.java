/*
 * Turns KeyModule.provide() into a Dagger Factory of String, sharing one stateless instance.
 */
package com.valvitra.calendar.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlertsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AlertsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws when the provider method returns null, so the set never gets a null.
    return Preconditions.checkNotNullFromProvides(AlertsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM builds INSTANCE lazily on first access to the holder, thread-safely and with no lock.
   */
  private static final class InstanceHolder {
    private static final AlertsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AlertsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
