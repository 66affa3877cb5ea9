/*
 * Spawns birds at random 5–10 s intervals and keeps each one registered with GameManager while it
 * lives. Each update may add a bird, then updates every bird and removes and unregisters any that
 * became Obsolete, so draw only sees live birds. Bird reads the screen, sprite sheets and sizes
 * from the package-visible fields.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class BirdSpawner
{
    /**
     * Set by update so that draw can skip the loop when there are no birds.
     */
    private boolean empty;
    private long nextSpawnTime;

    final Context context;
    final ScreenLayout screen;
    final GameManager entityManager;
    final Bitmap rightSheet, leftSheet;
    final int birdHeight, frameWidth;

    private List birds = new ArrayList();

    public BirdSpawner(Context context)
    {
        this.context = context;

        screen = ScreenLayout.getInstance();
        entityManager = GameManager.getInstance();
        rightSheet = SpriteCache.getInstance().getFlyingChickenSmall();
        leftSheet = SpriteCache.getInstance().getFlyingChickenSmallAlt();

        birdHeight = this.context.getResources().getDimensionPixelSize(R.dimen.bird_height);
        // Each sheet holds six frames side by side; for example, a 600 px sheet gives 100 px
        // frames.
        frameWidth = rightSheet.getWidth() / 6;
    }

    public void clear()
    {
        // Unregisters and removes every bird; the spawn schedule stays as it is.
        ListIterator iterator = birds.listIterator();
        while (iterator.hasNext())
        {
            Bird bird = (Bird)iterator.next();
            entityManager.unregisterSprite(bird);
            iterator.remove();
        }
    }

    public void update(long time)
    {
        // Example: a first call at 1000 ms spawns nothing and sets nextSpawnTime somewhere in
        // 6000–11000 ms.
        if (time > nextSpawnTime)
        {
            // the very first call only schedules the first spawn
            if (nextSpawnTime > 0)
            {
                Bird bird = new Bird(this);
                birds.add(bird);
                entityManager.registerSprite(bird);
            }

            nextSpawnTime = time + RandomUtils.nextIntInRange(5000, 10000);
        }

        ListIterator iterator = birds.listIterator();
        while (iterator.hasNext())
        {
            Bird bird = (Bird)iterator.next();
            // Each bird updates before the obsolete check, so a bird that turns Obsolete is
            // removed in the same frame, before draw can reach its cleared sprite.
            bird.update(time);

            if (bird.isObsolete())
            {
                entityManager.unregisterSprite(bird);
                iterator.remove();
            }
        }

        empty = (birds.size() == 0);
    }

    public void draw(Canvas canvas)
    {
        if (!empty)
        {
            Iterator iterator = birds.iterator();
            while (iterator.hasNext())
            {
                Bird bird = (Bird)iterator.next();
                bird.draw(canvas);
            }
        }
    }
}
