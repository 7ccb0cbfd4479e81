/*
 * Yields CalendarRepository objects for Dagger. create() wraps a CalendarApiService provider,
 * get() resolves the service, and newInstance runs the constructor with it.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.CalendarApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarRepository_Factory implements Factory<CalendarRepository> {
  private final Provider<CalendarApiService> calendarApiServiceProvider;

  public CalendarRepository_Factory(Provider<CalendarApiService> calendarApiServiceProvider) {
    this.calendarApiServiceProvider = calendarApiServiceProvider;
  }

  @Override
  public CalendarRepository get() {
    // Every call resolves the service again and constructs a new repository, because this factory
    // stores no result.
    return newInstance(calendarApiServiceProvider.get());
  }

  public static CalendarRepository_Factory create(
      Provider<CalendarApiService> calendarApiServiceProvider) {
    return new CalendarRepository_Factory(calendarApiServiceProvider);
  }

  /**
   * Static, so code that already holds a service instance can build a repository directly without
   * any provider.
   */
  public static CalendarRepository newInstance(CalendarApiService calendarApiService) {
    return new CalendarRepository(calendarApiService);
  }
}
