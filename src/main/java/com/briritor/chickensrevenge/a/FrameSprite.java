/*
 * Animates a single-row sprite sheet cut into equal-width columns. update steps frameIndex every
 * frameDelay ms and wraps it at frameCount, and updateFrame turns that index into the drawn
 * column, currentFrame, directly or through frameOrder. draw copies that column unscaled to
 * position, which is the caller's Point, so moving that Point moves the sprite. hitTest reads the
 * sheet pixel under a point in the shown column.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.b.Renderable;

import java.util.ArrayList;

public class FrameSprite implements Renderable {
  protected final Bitmap sheet;
  protected final int frameCount;
  protected final float frameWidth;
  protected final float frameHeight;
  protected final Rect srcRect;
  protected final Point position;
  protected int frameDelay = 500;
  private final Paint paint;
  protected long nextFrameTime;
  protected int currentFrame;
  /**
   * frameIndex counts steps through the cycle; currentFrame is the column drawn, and differs only
   * when frameOrder is set.
   */
  protected int frameIndex;
  private boolean enabled = true;
  private boolean stopped = false;
  private boolean ended = false;
  private ArrayList frameOrder;

  public FrameSprite(Bitmap sheet, int columns, int quantity, Point point) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    this.sheet = sheet;
    frameCount = quantity;
    // The whole sheet height is one frame, so a 400x80 sheet with 4 columns gives 100x80 frames.
    frameWidth = sheet.getWidth() / (float) columns;
    frameHeight = sheet.getHeight();
    srcRect = new Rect(0, 0, (int) frameWidth, (int) frameHeight);
    position = point;
  }

  public void stop() {
    stopped = true;
    ended = true;
  }

  public void setFrameRate(int framesPerSecond) {
    // framesPerSecond must be nonzero; 20 gives 50 ms, and anything above 1000 gives 0, advancing
    // on every later update.
    frameDelay = 1000 / framesPerSecond;
  }

  @Override
  public void update(long gameTime) {
    if (enabled && gameTime > nextFrameTime) {
      nextFrameTime = gameTime + frameDelay;
      frameIndex++;
      if (frameIndex >= frameCount) {
        frameIndex = 0;
        ended = false;
      }
      // A stopped sprite plays out its current cycle, then holds its last frame.
      if (!stopped || ended) {
        updateFrame();
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // The source rectangle slides to the current column; the destination matches the frame size.
    srcRect.left = (int) (currentFrame * frameWidth);
    srcRect.right = (int) (srcRect.left + frameWidth);
    Rect dstRect = new Rect(position.x, position.y, position.x + (int) frameWidth, position.y
        + (int) frameHeight);
    canvas.drawBitmap(sheet, srcRect, dstRect, paint);
  }

  public void setFrameOrder(ArrayList order) {
    frameOrder = order;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  @Override
  public boolean hitTest(int x, int y) {
    int dx = x - position.x;
    // Only y is clamped to zero; a point left or right of the frame, or at or below its bottom
    // edge, misses.
    int dy = Math.max(0, y - position.y);
    if (dx < 0 || dx >= (int) frameWidth || dy >= (int) frameHeight) {
      return false;
    }
    // getPixel returns ARGB, so anything but fully transparent black counts as a hit.
    int pixel = sheet.getPixel(dx + (int) (currentFrame * frameWidth), dy);
    if (pixel != 0) {
      return true;
    } else {
      return false;
    }
  }

  public void setFrame(int frame) {
    frameIndex = frame;
    updateFrame();
  }

  @Override
  public boolean isEnded() {
    return ended;
  }

  @Override
  public boolean isStopped() {
    return stopped;
  }

  protected void updateFrame() {
    if (frameOrder == null) {
      currentFrame = frameIndex;
    } else {
      // Each entry must be an Integer column for every index below frameCount, for example [0, 1,
      // 1, 2].
      currentFrame = (Integer) frameOrder.get(frameIndex);
    }
  }

  @Override
  public Paint getPaint() {
    return paint;
  }
}
