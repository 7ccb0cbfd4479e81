/*
 * Declares the hook through which a component injects the fields of a BaseActivity.
 */
package com.valvitra.calendar.shared;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
