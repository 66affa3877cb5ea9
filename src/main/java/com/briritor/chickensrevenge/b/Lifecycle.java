package com.briritor.chickensrevenge.b;

/**
 * Start, reset and stop notifications.
 */
public interface Lifecycle {
  void onStart();

  void onReset();

  void onStop();
}
