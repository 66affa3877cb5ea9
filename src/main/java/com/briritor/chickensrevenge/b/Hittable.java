/*
 * A collidable object: told the other party and the CrashSide, and gives its bounds, hit test and
 * priority.
 */
package com.briritor.chickensrevenge.b;

import android.graphics.Rect;

import com.briritor.chickensrevenge.game.CrashSide;

public interface Hittable {
  void onCollision(Hittable hittable, CrashSide side);

  boolean isRunning();

  boolean hitTest(int x, int y);

  Rect getBounds();

  int getPriority();
}
