package com.briritor.chickensrevenge.b;

/**
 * A scene that is reset on resume, and unregisters its actors when the game ends.
 */
public interface Pausable {
  void reset();

  void unregisterListeners();
}
