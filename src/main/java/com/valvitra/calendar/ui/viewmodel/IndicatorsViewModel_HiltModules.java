/*
 * Declares two Dagger modules for IndicatorsViewModel: BindsModule puts the ViewModel into a map
 * of ViewModel keyed by its fully qualified class name, and KeyModule adds that same name to a set
 * of strings, so the two string literals must stay identical.
 */
package com.valvitra.calendar.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class IndicatorsViewModel_HiltModules {
  private IndicatorsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel")
    public abstract ViewModel binds(IndicatorsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.valvitra.calendar.ui.viewmodel.IndicatorsViewModel";
    }
  }
}
