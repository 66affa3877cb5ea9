/*
 * Owns the list of live eggs: it spawns them on request, ticks and draws them each frame, and
 * drops those flagged removed. Each egg is registered with the GameManager as a sprite and a sound
 * event on spawn, and unregistered on removal or clear. The static grabbedEgg is the single held
 * egg shared by every egg and manager, and updateGrab and releaseGrabbedEgg act on it from
 * outside. isOccupied checks a drop point against egg count, spacing and a left margin.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameEvent;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ProjectileType;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.b.ClickListener;
import com.briritor.chickensrevenge.b.ItemCallback;
import com.briritor.chickensrevenge.b.PointChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class EggManager implements ItemCallback, PointChecker, ClickListener {
    private final Context context;
    /**
     * Raw list holding only Egg objects, removed from only by update's and clear's iterators.
     */
    private List eggs = new ArrayList();
    public static Egg grabbedEgg;
    final GameManager dispatcher;
    final EnergyMeter energyMeter;
    private final int minEggSpacing;
    private final int maxEggCount;
    private final int minDropLeftDelta;
    final Bitmap frontBitmap, rightBitmap, leftBitmap;
    final float eggWidth, eggHeight;
    final int eggShadowOffset;
    /**
     * Cached by update so draw can skip the loop when nothing is listed.
     */
    private boolean noEggs;

    public EggManager(Context context) {
        this.context = context;
        dispatcher = GameManager.getInstance();
        energyMeter = EnergyMeter.getInstance();
        minEggSpacing = this.context.getResources().getDimensionPixelOffset(R.dimen.egg_min_delta_x);
        maxEggCount = this.context.getResources().getInteger(R.integer.max_egg_count);
        minDropLeftDelta = this.context.getResources().getDimensionPixelOffset(R.dimen.egg_drop_min_left_delta);
        // Three density-independent pixels rounded to pixels; density 2.0 gives 6.5, stored as 6.
        eggShadowOffset = (int)(3f * context.getResources().getDisplayMetrics().density + 0.5f);

        frontBitmap = SpriteCache.getInstance().getEgg();
        rightBitmap = SpriteCache.getInstance().getEggSide();
        leftBitmap = SpriteCache.getInstance().getEggSideAlt();
        eggHeight = context.getResources().getDimensionPixelSize(R.dimen.egg_height);
        // frontBitmap holds two frames side by side, so one egg is half its width.
        eggWidth = frontBitmap.getWidth() / 2;
    }

    /**
     * No effect while no egg is held; otherwise the egg follows the carrier's point and switches
     * to Grabbed.
     */
    public static void updateGrab(Point carrierPoint, float grabOffsetX, float grabOffsetXLeft, float grabOffsetXRight, float grabOffsetY) {
        if (grabbedEgg != null) {
            grabbedEgg.setGrabOffsets(carrierPoint, grabOffsetX, grabOffsetXLeft,
                    grabOffsetXRight, grabOffsetY);
            grabbedEgg.state = EggState.Grabbed;
        }
    }

    /**
     * True hands the held egg back for removal; false lets it fall, keeping its position as its
     * own copy so the carrier's point no longer moves it.
     */
    public static void releaseGrabbedEgg(boolean atHome) {
        if (grabbedEgg != null) {
            if (atHome) {
                // removeEgg clears grabbedEgg, so this branch needs no reset of its own.
                grabbedEgg.returnToManager();
            } else {
                grabbedEgg.copyPosition();
                grabbedEgg.state = EggState.Lost;
                grabbedEgg = null;
            }
        }
    }

    public void clear() {
        // Eggs are unregistered and dropped without markRemoved; grabbedEgg is cleared only if at
        // least one egg was listed.
        for(ListIterator iterator = eggs.listIterator() ; iterator.hasNext() ;) {
            Egg egg = (Egg)iterator.next();
            dispatcher.unregisterSprite(egg);
            dispatcher.removeSoundEvent(egg);
            grabbedEgg = null;
            iterator.remove();
        }
    }

    public void update(long now) {
        for(ListIterator iterator = eggs.listIterator() ; iterator.hasNext() ;) {
            Egg egg = (Egg)iterator.next();
            egg.update(now);
            // An egg that removes itself during its own update leaves the list in the same pass;
            // removals from outside take effect on the next update.
            if (egg.isRemoved()) {
                iterator.remove();
            }
        }
        noEggs = eggs.size() == 0;
    }

    public void draw(Canvas canvas) {
        if (!noEggs) {
            for (Egg egg : (List<Egg>) eggs) {
                egg.draw(canvas);
            }
        }
    }

    @Override
    public void removeEgg(Egg egg) {
        dispatcher.unregisterSprite(egg);
        dispatcher.removeSoundEvent(egg);
        if (egg == grabbedEgg) grabbedEgg = null;
        egg.markRemoved();
    }

    @Override
    public void spawnEgg(ProjectileType type, Point point) {
        if (type == ProjectileType.Egg) {
            // The given Point becomes the egg's position object as-is, and each spawn posts an
            // EggDrop event.
            Egg egg =  new Egg(this, point);
            egg.setManager(this);
            eggs.add(egg);
            dispatcher.registerSprite(egg);
            dispatcher.addSoundEvent(egg);
            dispatcher.getLevelControl().post(GameEvent.EggDrop);
        }
    }

    @Override
    public boolean isOccupied(Point spawnPoint) {
        // Returns true only when a new egg may drop here: below maxEggCount, at least
        // minEggSpacing from every egg, and far enough right.
        if(eggs.size() < maxEggCount) {
            for (ListIterator iterator = eggs.listIterator() ; iterator.hasNext() ;) {
                if (Math.abs(((Egg)iterator.next()).position.x - spawnPoint.x ) < minEggSpacing) {
                    return false;
                }
            }
            ScreenLayout layout = ScreenLayout.getInstance();
            // With safeAreaX 20 and minDropLeftDelta 30, x must exceed 70.
            return (spawnPoint.x - layout.safeAreaX) > (layout.safeAreaX + minDropLeftDelta);
        }
        return false;
    }
}
