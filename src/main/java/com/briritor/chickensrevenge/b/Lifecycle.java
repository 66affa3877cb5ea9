package com.briritor.chickensrevenge.b;

/**
 * Start, reset and stop notifications.
 */
public interface Lifecycle {
  void setLevelReady();

  void requestStart();

  void requestStop();
}
