package com.briritor.chickensrevenge.b;

import android.graphics.Point;

/**
 * Tells whether there is a threat, and whether it lies right of a point.
 */
public interface TouchFilter {
  boolean isThreatNear(Point point);

  boolean hasThreat();
}
