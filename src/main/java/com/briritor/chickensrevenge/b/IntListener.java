package com.briritor.chickensrevenge.b;

/**
 * Receives a single int value.
 */
public interface IntListener {
  void onScore(int value);
}
