/*
 * Declares the component method that fills MainActivity's injectable fields.
 */
package com.valvitra.calendar.ui.compose;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
