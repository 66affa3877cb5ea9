/*
 * JumpController phases; TopArea covers arc angles 80 to 100.
 */
package com.briritor.chickensrevenge.a;

public enum JumpState {
  Done, Up, TopArea, Down;
}
