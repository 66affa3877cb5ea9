/*
 * Decodes the game's sprite bitmaps once and hands them out through getters on a shared instance.
 * loadBitmaps scales most sources to sizes taken from dimension resources, builds horizontally
 * flipped Alt copies for the sprites that face a direction, and recycles the full-size sources.
 * The loaded flag makes later calls do nothing, even when they pass a different context. Each
 * getter returns null until loadBitmaps has finished.
 */
package com.briritor.chickensrevenge.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.utils.BitmapUtils;

/**
 * Sprite cache
 */
public class SpriteCache {
    /**
     * Set only after every bitmap has been built and never cleared, so one instance decodes its
     * sprites at most once.
     */
    private boolean loaded;
    private Bitmap rabbit;
    private Bitmap rabbitAlt;
    private Bitmap rabbitBush;
    private Bitmap chicken;
    private Bitmap chickenAlt;
    private Bitmap flyingChickenSmall;
    private Bitmap flyingChickenSmallAlt;
    private Bitmap cloud;
    private Bitmap egg;
    private Bitmap eggSide;
    private Bitmap eggSideAlt;

    private static SpriteCache instance;

    public static SpriteCache getInstance() {
        if (instance == null) {
            instance = new SpriteCache();
        }
        return instance;
    }

    public void loadBitmaps(Context context){
        if(!loaded) {
            final Bitmap rabbitSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprites_rabbit);
            this.rabbit = BitmapUtils.scaleToHeight(context, rabbitSource, R.dimen.rabbit_height);
            this.rabbitAlt = BitmapUtils.flipHorizontal(this.rabbit);
            // Recycling frees the full-size decode once the scaled and flipped copies have been
            // made from it.
            rabbitSource.recycle();

            final Bitmap chickenSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprites_chicken);
            this.chicken = BitmapUtils.scaleToHeight(context, chickenSource, R.dimen.chicken_height);
            this.chickenAlt = BitmapUtils.flipHorizontal(this.chicken);
            chickenSource.recycle();

            // The flying chicken and the cloud keep their decoded size and are not recycled,
            // because the decoded bitmaps themselves are the cached sprites.
            this.flyingChickenSmall = BitmapFactory.decodeResource(context.getResources(), R.drawable.flying_chicken_sprites_small);
            this.flyingChickenSmallAlt = BitmapUtils.flipHorizontal(this.flyingChickenSmall);

            this.cloud = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud);

            final Bitmap eggSource1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprites_egg);
            this.egg = BitmapUtils.scaleToHeight(context, eggSource1, R.dimen.egg_height);
            eggSource1.recycle();

            final Bitmap eggSource2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprites_egg);
            this.egg = BitmapUtils.scaleToHeight(context, eggSource2, R.dimen.egg_height);
            eggSource2.recycle();

            final Bitmap eggSideSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprites_egg_side);
            this.eggSide = BitmapUtils.scaleToWidth(context, eggSideSource, R.dimen.egg_height);
            this.eggSideAlt = BitmapUtils.flipHorizontal(this.eggSide);
            eggSideSource.recycle();

            final Bitmap rabbitBushSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.rabbits_bush);
            // The bush is scaled to its own height dimension and has no flipped variant.
            this.rabbitBush = BitmapUtils.scaleToHeight(context, rabbitBushSource, R.dimen.rabbit_bush_height);
            rabbitBushSource.recycle();

            // Set last, so a failure partway through leaves the flag false and the next call
            // decodes everything again.
            loaded = true;
        }
    }

    public Bitmap getRabbit() {
        return rabbit;
    }

    public Bitmap getRabbitAlt() {
        return rabbitAlt;
    }

    public Bitmap getChicken() {
        return chicken;
    }

    public Bitmap getChickenAlt() {
        return chickenAlt;
    }

    public Bitmap getFlyingChickenSmall() {
        return flyingChickenSmall;
    }

    public Bitmap getFlyingChickenSmallAlt() {
        return flyingChickenSmallAlt;
    }

    public Bitmap getCloud() {
        return cloud;
    }

    public Bitmap getEgg() {
        return egg;
    }

    public Bitmap getEggSide() {
        return eggSide;
    }

    public Bitmap getEggSideAlt() {
        return eggSideAlt;
    }

    public Bitmap getRabbitBush() {
        return rabbitBush;
    }
}
