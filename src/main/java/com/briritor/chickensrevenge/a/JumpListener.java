/*
 * Gets JumpController state changes and decides, on landing, whether a chain continues.
 */
package com.briritor.chickensrevenge.a;

public interface JumpListener {
  boolean onLanded(int index);

  void onStateChanged(JumpState state, int index);
}
