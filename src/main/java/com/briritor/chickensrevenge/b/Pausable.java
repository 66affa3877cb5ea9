package com.briritor.chickensrevenge.b;

/**
 * Pauses and resumes an activity.
 */
public interface Pausable {
  void reset();

  void unregisterListeners();
}
