/*
 * Alternates between resting on frame 0 for 2000 to 5000 ms and moving on frame 1 for 500 to 750
 * ms, each length taken from RandomUtils.nextIntInRange. The first update only schedules the first
 * rest, and isEnded reports moving.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.briritor.chickensrevenge.utils.RandomUtils;

public class WanderSprite extends FrameSprite {
  private boolean moving;

  public WanderSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (gameTime > nextFrameTime) {
      if (nextFrameTime > 0) {
        moving = !moving;
        frameIndex = (moving ? 1 : 0);
        updateFrame();
      }

      if (!moving) {
        nextFrameTime = RandomUtils.nextIntInRange(2000, 5000) + gameTime;
      } else {
        nextFrameTime = RandomUtils.nextIntInRange(500, 750) + gameTime;
      }
    }
  }

  @Override
  public boolean isEnded() {
    return moving;
  }
}
