package com.briritor.chickensrevenge.b;

import android.graphics.Point;

/**
 * Decides whether a touch point is handled, and whether the filter applies.
 */
public interface TouchFilter {
  boolean isThreatNear(Point point);

  boolean hasThreat();
}
