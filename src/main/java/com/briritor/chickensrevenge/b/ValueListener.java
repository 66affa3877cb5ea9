package com.briritor.chickensrevenge.b;

/**
 * Notified of gains, losses and the resulting value.
 */
public interface ValueListener {
  void onGain(int amount);

  void onLoss(int amount);

  void onChange(int value);
}
