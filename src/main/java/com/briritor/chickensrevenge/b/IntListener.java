package com.briritor.chickensrevenge.b;

/**
 * Receives the final score.
 */
public interface IntListener {
  void onScore(int value);
}
