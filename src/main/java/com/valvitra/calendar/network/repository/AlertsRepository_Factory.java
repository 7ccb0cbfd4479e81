/*
 * Supplies AlertsRepository objects through Dagger's Factory interface. get() resolves an
 * AlertsApiService from the held provider, and newInstance passes it to the repository
 * constructor.
 */
package com.valvitra.calendar.network.repository;

import com.valvitra.calendar.network.service.AlertsApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertsRepository_Factory implements Factory<AlertsRepository> {
  private final Provider<AlertsApiService> alertsApiServiceProvider;

  public AlertsRepository_Factory(Provider<AlertsApiService> alertsApiServiceProvider) {
    this.alertsApiServiceProvider = alertsApiServiceProvider;
  }

  @Override
  public AlertsRepository get() {
    // The provider is queried on every call and nothing is cached here, so each call yields a new
    // repository whose service lifetime depends on the provider's binding.
    return newInstance(alertsApiServiceProvider.get());
  }

  public static AlertsRepository_Factory create(
      Provider<AlertsApiService> alertsApiServiceProvider) {
    return new AlertsRepository_Factory(alertsApiServiceProvider);
  }

  public static AlertsRepository newInstance(AlertsApiService alertsApiService) {
    return new AlertsRepository(alertsApiService);
  }
}
