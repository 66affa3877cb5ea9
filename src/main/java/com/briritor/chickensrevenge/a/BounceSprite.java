/*
 * Bounces the shared Rabbit.position rather than this sprite's own point, upward and back to where
 * the bounce began. isEnded reports true mid-bounce and isStopped is always true.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.briritor.chickensrevenge.chicken.Rabbit;

public class BounceSprite extends FrameSprite {
  private boolean falling;
  private long startTime;
  private float velocity = 0;
  private int startY;

  public BounceSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (falling == false) {
      startTime = gameTime;
      startY = Rabbit.position.y;
      velocity = 15;
      falling = true;
    }

    float t = (gameTime - startTime) / 1000.0f;
    // The decrease grows with elapsed time and repeats on every call, so the arc depends on the
    // update rate; 0.5 s in, each call removes 1.5.
    velocity -= t * 3;
    Rabbit.position.y = (int) (Rabbit.position.y - velocity);

    if (Rabbit.position.y >= startY) {
      falling = false;
      Rabbit.position.y = startY;
    }
  }

  @Override
  public boolean isEnded() {
    return falling;
  }

  @Override
  public boolean isStopped() {
    return true;
  }
}
