/*
 * Exposes KeyModule.provide() as a Dagger Factory of String, backed by one shared stateless
 * instance.
 */
package com.valvitra.calendar.storage.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DatabaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the provider method returns null, so no null enters the key set.
    return Preconditions.checkNotNullFromProvides(DatabaseViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes INSTANCE on first use of this holder, thread-safely and without locking.
   */
  private static final class InstanceHolder {
    private static final DatabaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DatabaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
