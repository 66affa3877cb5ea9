package com.briritor.chickensrevenge.b;

/**
 * Marks the level ready, and takes requests to restart or stop the round.
 */
public interface Lifecycle {
  void setLevelReady();

  void requestStart();

  void requestStop();
}
