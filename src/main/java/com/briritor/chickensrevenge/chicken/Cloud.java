/*
 * Holds one background cloud that its spawner creates, places and moves. setBitmap puts it at the
 * right edge at a random height in the top half, update advances a Mover over the screen width,
 * and the spawner drops it once isOffScreen is true. setBitmap must come before draw.
 */
package com.briritor.chickensrevenge.chicken;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.briritor.chickensrevenge.a.Mover;
import com.briritor.chickensrevenge.utils.RandomUtils;

/**
 * The individual cloud instance
 */
class Cloud
{
    final CloudSpawner parent;
    public int width;
    public int height;
    private final Mover mover;
    private Bitmap bitmap;
    public Point position;

    /**
     * crossingTime is how long the mover takes to cross the screen.
     */
    public Cloud(CloudSpawner owner, int crossingTime)
    {
        this.parent = owner;
        position = new Point();
        // The Mover writes into position, so update changes where draw paints.
        mover = new Mover(position, owner.screen.screenSize.x, crossingTime, false);
    }

    public void update(long time)
    {
        mover.move(time);
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        this.position.x = this.parent.screen.screenSize.x;
        // E.g. screen height 1200 and cloud height 150 give y from 0 to 450, keeping the whole
        // cloud in the top half.
        this.position.y =
            RandomUtils.nextIntInRange(0, this.parent.screen.screenSize.y / 2 - this.height);
    }

    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(bitmap, position.x, position.y, null);
    }

    public boolean isOffScreen()
    {
        // E.g. x -200 with width 200 counts as gone.
        return bitmap == null || position.x + width <= 0;
    }
}
