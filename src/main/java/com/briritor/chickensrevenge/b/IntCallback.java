package com.briritor.chickensrevenge.b;

/**
 * Receives an int result amount.
 */
public interface IntCallback {
  void onRageChanged(int amount);
}
