/*
 * Implemented by FrameSprite: updated by game time, drawn on a Canvas, hit-tested, and carrying
 * end and stop flags.
 */
package com.briritor.chickensrevenge.b;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Renderable {
  void update(long gameTime);

  void draw(Canvas canvas);

  boolean hitTest(int x, int y);

  boolean isEnded();

  boolean isStopped();

  Paint getPaint();
}
