/*
 * Lets Dagger build DatabaseViewModel: get() reads the Application from its provider at call time
 * and constructs a new ViewModel on every call.
 */
package com.valvitra.calendar.storage.database;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseViewModel_Factory implements Factory<DatabaseViewModel> {
  private final Provider<Application> applicationProvider;

  public DatabaseViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DatabaseViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static DatabaseViewModel_Factory create(Provider<Application> applicationProvider) {
    return new DatabaseViewModel_Factory(applicationProvider);
  }

  /**
   * Builds the ViewModel from a plain Application, without any provider.
   */
  public static DatabaseViewModel newInstance(Application application) {
    return new DatabaseViewModel(application);
  }
}
