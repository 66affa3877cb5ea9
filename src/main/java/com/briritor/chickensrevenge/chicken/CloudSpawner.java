/*
 * Spawns background clouds at random intervals and keeps the live ones. update spawns when the
 * schedule is due, moves each cloud and drops those off screen, then caches whether any remain.
 * draw paints the rest in list order. The very first update only schedules, so no cloud appears
 * before the first 30 to 45 second gap.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Canvas;

import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The background cloud spawner
 */

public class CloudSpawner
{
    private final Context context;
    private List clouds;
    final ScreenLayout screen;
    private boolean isEmpty;
    private long nextSpawnTime;

    public CloudSpawner(Context context)
    {
        clouds = new ArrayList();
        this.context = context;
        screen = ScreenLayout.getInstance();
    }

    /**
     * Remove all clouds
     */
    public void clear()
    {
        // Empties the list through the iterator; the spawn schedule is kept.
        ListIterator iterator = clouds.listIterator();

        while (iterator.hasNext())
        {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Update cloud lifecycle
     * @param time the update tick
     */
    public void update(long time)
    {
        if (time > nextSpawnTime)
        {
            // nextSpawnTime is 0 only before the first due tick, so that call schedules without
            // spawning; e.g. time 1000 schedules the first cloud between 31000 and 46000.
            if (nextSpawnTime > 0)
            {
                //create a new cloud
                Cloud cloud = new Cloud(this, RandomUtils.nextIntInRange(40000, 50000));
                cloud.setBitmap(SpriteCache.getInstance().getCloud());
                // Each cloud takes 40 to 50 seconds to cross against a 30 to 45 second spawn gap.
                clouds.add(cloud);
            }

            //schedule the next cloud
            nextSpawnTime = time + RandomUtils.nextIntInRange(30000, 45000);
        }

        ListIterator iterator = clouds.listIterator();

        while (iterator.hasNext())
        {
            Cloud cloud = (Cloud) iterator.next();
            cloud.update(time);

            if (cloud.isOffScreen())
            {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            }
        }

        // Cached for draw.
        isEmpty = clouds.size() == 0;
    }

    /**
     * Draw active clouds
     * @param canvas the game canvas
     */
    public void draw(Canvas canvas)
    {
        if (!isEmpty)
        {
            //draw active clouds
            for (Cloud cloud : (List<Cloud>)clouds)
            {
                cloud.draw(canvas);
            }
        }
    }
}
