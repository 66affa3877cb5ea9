package com.briritor.chickensrevenge.b;

/**
 * Receives the chicken's rage level.
 */
public interface IntCallback {
  void onRageChanged(int amount);
}
