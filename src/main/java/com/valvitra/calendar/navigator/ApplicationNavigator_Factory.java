/*
 * Supplies ApplicationNavigator objects through Dagger's Factory contract: get() asks the stored
 * Context provider for a value and hands it to newInstance, which calls the constructor. As a
 * result, every get() builds a separate navigator.
 */
package com.valvitra.calendar.navigator;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationNavigator_Factory implements Factory<ApplicationNavigator> {
  private final Provider<Context> contextProvider;

  public ApplicationNavigator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationNavigator get() {
    // The provider is consulted on each call, so the Context passed in depends on how that
    // provider is bound.
    return newInstance(contextProvider.get());
  }

  public static ApplicationNavigator_Factory create(Provider<Context> contextProvider) {
    return new ApplicationNavigator_Factory(contextProvider);
  }

  public static ApplicationNavigator newInstance(Context context) {
    return new ApplicationNavigator(context);
  }
}
