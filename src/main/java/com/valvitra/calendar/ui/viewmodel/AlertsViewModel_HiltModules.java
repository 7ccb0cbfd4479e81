/*
 * Registers AlertsViewModel with Hilt. BindsModule places the instance in a map of ViewModel under
 * its class name, and KeyModule adds the same name to a set of strings.
 */
package com.valvitra.calendar.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AlertsViewModel_HiltModules {
  private AlertsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key matches the string from KeyModule, tying the map entry to the set entry.
     */
    @Binds
    @IntoMap
    @StringKey("com.valvitra.calendar.ui.viewmodel.AlertsViewModel")
    public abstract ViewModel binds(AlertsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.valvitra.calendar.ui.viewmodel.AlertsViewModel";
    }
  }
}
