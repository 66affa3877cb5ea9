/*
 * Plays the frames once at one step per 75 ms, showing frameIndex before advancing it, then holds
 * the last frame; isEnded is always true and isStopped always false.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

public class StepSprite extends FrameSprite {
  private long nextStepTime;

  public StepSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (gameTime > nextStepTime) {
      if (frameIndex < frameCount) {
        updateFrame();
        frameIndex++;
      }
      nextStepTime = gameTime + 75;
    }
  }

  @Override
  public boolean isEnded() {
    return true;
  }

  @Override
  public boolean isStopped() {
    return false;
  }
}
