/*
 * Sets the injected fields of a MainActivity that Android has already created, since activities
 * cannot take constructor arguments. injectMembers pulls one value from each provider. It writes
 * the two fields inherited from BaseActivity through that class's injector, then sets appNavigator
 * itself.
 */
package com.valvitra.calendar.ui.compose;

import com.valvitra.calendar.navigator.ApplicationNavigator;
import com.valvitra.calendar.network.repository.SSORepository;
import com.valvitra.calendar.shared.BaseActivity_MembersInjector;
import com.valvitra.calendar.storage.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PreferenceManager> prefManagerProvider;

  private final Provider<SSORepository> ssoRepositoryProvider;

  private final Provider<ApplicationNavigator> appNavigatorProvider;

  public MainActivity_MembersInjector(Provider<PreferenceManager> prefManagerProvider,
      Provider<SSORepository> ssoRepositoryProvider,
      Provider<ApplicationNavigator> appNavigatorProvider) {
    this.prefManagerProvider = prefManagerProvider;
    this.ssoRepositoryProvider = ssoRepositoryProvider;
    this.appNavigatorProvider = appNavigatorProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<PreferenceManager> prefManagerProvider,
      Provider<SSORepository> ssoRepositoryProvider,
      Provider<ApplicationNavigator> appNavigatorProvider) {
    // Only stores the providers; nothing is resolved until injectMembers runs.
    return new MainActivity_MembersInjector(prefManagerProvider, ssoRepositoryProvider, appNavigatorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Base-class fields are set first, through BaseActivity_MembersInjector's static setters,
    // before the subclass field.
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManagerProvider.get());
    BaseActivity_MembersInjector.injectSsoRepository(instance, ssoRepositoryProvider.get());
    injectAppNavigator(instance, appNavigatorProvider.get());
  }

  public static void injectAppNavigator(MainActivity instance, ApplicationNavigator appNavigator) {
    // This is a plain field write, so appNavigator cannot be private in MainActivity.
    instance.appNavigator = appNavigator;
  }
}
