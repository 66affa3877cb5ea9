/*
 * A timed switch: an update opens a window of delay ms in which isEnded reports true and frame 1
 * shows, or frame 0 with reverse set. The first update after the window closes it, and the next
 * opens another. Closing leaves the frame as it is.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

public class ToggleSprite extends FrameSprite {
  private int delay;
  private boolean active = false;
  private long toggleUntil;
  private boolean reverse;

  public ToggleSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (gameTime > toggleUntil) {
      if (toggleUntil == 0) {
        active = true;
        toggleUntil = gameTime + delay;
        if (reverse) {
          frameIndex = 0;
          updateFrame();
        } else {
          frameIndex = 1;
          updateFrame();
        }
      } else {
        active = false;
        toggleUntil = 0;
      }
    }
  }

  @Override
  public boolean isEnded() {
    return active;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  @Override
  public boolean isStopped() {
    return true;
  }

  public void setReverse(boolean value) {
    reverse = value;
  }
}
