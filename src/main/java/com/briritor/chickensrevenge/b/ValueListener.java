package com.briritor.chickensrevenge.b;

/**
 * Notified of the score, the vitality (ammo) and the lives.
 */
public interface ValueListener {
  void onScoreChanged(int amount);

  void onAmmoChanged(int amount);

  void onLivesChanged(int value);
}
