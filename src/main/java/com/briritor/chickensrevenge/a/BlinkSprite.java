/*
 * Opens a window of delay ms in which isEnded reports true and frame 0 is shown; the first update
 * after the window closes it, and the update after that opens another. isStopped is always true.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

public class BlinkSprite extends FrameSprite {
  private int delay;
  private boolean visible = false;
  private long blinkUntil;

  public BlinkSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (gameTime > blinkUntil) {
      if (blinkUntil == 0) {
        visible = true;
        blinkUntil = gameTime + delay;
        frameIndex = 0;
        updateFrame();
      } else {
        visible = false;
        blinkUntil = 0;
      }
    }
  }

  @Override
  public boolean isEnded() {
    return visible;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  @Override
  public boolean isStopped() {
    return true;
  }

  /**
   * Zeroing blinkUntil makes the next update open a window at once.
   */
  public void reset() {
    blinkUntil = 0;
  }
}
