package com.briritor.chickensrevenge.b;

/**
 * Notified of gains, losses and the resulting value.
 */
public interface ValueListener {
  void onScoreChanged(int amount);

  void onAmmoChanged(int amount);

  void onLivesChanged(int value);
}
