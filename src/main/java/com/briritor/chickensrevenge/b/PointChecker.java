/*
 * Reports whether a given Point is already taken.
 */
package com.briritor.chickensrevenge.b;

import android.graphics.Point;

public interface PointChecker {
  boolean isOccupied(Point point);
}
