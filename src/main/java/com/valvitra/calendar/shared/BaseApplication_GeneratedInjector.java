/*
 * Declares the hook through which a component injects the fields of the BaseApplication instance.
 */
package com.valvitra.calendar.shared;

public interface BaseApplication_GeneratedInjector {
  void injectBaseApplication(BaseApplication baseApplication);
}
