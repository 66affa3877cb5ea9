/*
 * Moves a shared Point horizontally at baseSpeed pixels per duration ms, right when forward and
 * left otherwise. The first move after construction or reset only records the time and picks up
 * the point's x; offsetX keeps the fraction between calls.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Point;

public class Mover {
  private final Point point;
  private final int baseSpeed;
  private long lastTime;
  private int duration;
  private boolean forward;
  private float speedRatio;
  private float offsetX;

  public Mover(Point point, int baseSpeed, int duration, boolean forward) {
    this.point = point;
    this.baseSpeed = baseSpeed;
    this.duration = duration;
    this.forward = forward;
    recalculate();
  }

  private void recalculate() {
    // 300 over 1000 ms gives 0.3 px per ms, so a 16 ms step moves 4.8 px.
    speedRatio = (float) baseSpeed / duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
    recalculate();
  }

  public void move(long gameTime) {
    if (lastTime == 0) {
      lastTime = gameTime;
      offsetX = point.x;
    } else {
      long elapsedTime = gameTime - lastTime;
      float traveled = (elapsedTime * speedRatio);

      if (forward) {
        offsetX += traveled;
      } else {
        offsetX -= traveled;
      }
      point.x = (int) offsetX;
      lastTime = gameTime;
    }
  }

  public void setForward(boolean value) {
    forward = value;
  }

  public boolean isForward() {
    return forward;
  }

  public void reset() {
    lastTime = 0;
  }
}
