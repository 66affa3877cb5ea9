package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.briritor.chickensrevenge.chicken.Rabbit;

/**
 * Same arc as BounceSprite, applied to the shared Rabbit position; rising stays true until it
 * lands.
 */
public class RiseSprite extends FrameSprite {
  private boolean rising;
  private long startTime;
  private float velocity = 0;
  private int startY;

  public RiseSprite(Bitmap sheet, int columns, int quantity, Point point) {
    super(sheet, columns, quantity, point);
  }

  @Override
  public void update(long gameTime) {
    if (rising == false) {
      startTime = gameTime;
      startY = Rabbit.position.y;
      velocity = 15;
      rising = true;
    }

    float t = (gameTime - startTime) / 1000.0f;
    // Velocity drops by 3 px per elapsed second on every update, so the climb slows and then
    // reverses.
    velocity -= t * 3;
    Rabbit.position.y = (int) (Rabbit.position.y - velocity);

    if (Rabbit.position.y >= startY) {
      rising = false;
      Rabbit.position.y = startY;
    }
  }

  @Override
  public boolean isEnded() {
    return rising;
  }

  @Override
  public boolean isStopped() {
    return true;
  }
}
