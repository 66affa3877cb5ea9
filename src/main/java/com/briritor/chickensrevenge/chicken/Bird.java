/*
 * Drives one bird that crosses the screen sideways while bobbing up and down, then tumbles to the
 * ground once hit. The Mover, both FrameSprites and both JumpControllers share one Point,
 * position, so sideways moves, vertical jumps and drawing all use the same coordinates.
 * BirdSpawner calls update each frame and then draw; update picks the sprite, so it must run once
 * before draw or hitTest. The flap controller reports its zone through onStateChanged, which picks
 * frames and the Mover's duration; onCollision switches to a crash state, and the fall
 * controller's end makes the bird Obsolete.
 */
package com.briritor.chickensrevenge.chicken;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.a.FrameSprite;
import com.briritor.chickensrevenge.a.JumpController;
import com.briritor.chickensrevenge.a.JumpListener;
import com.briritor.chickensrevenge.a.JumpState;
import com.briritor.chickensrevenge.a.Mover;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.Renderable;
import com.briritor.chickensrevenge.game.CrashSide;
import com.briritor.chickensrevenge.game.GameEvent;
import com.briritor.chickensrevenge.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;

class Bird implements JumpListener, Hittable
{
    /**
     * getBounds fills this one Rect on every call instead of allocating a new one.
     */
    private Rect bounds;
    /**
     * Last zone reported by the flap controller (id 1); update uses it to choose the wing frame.
     */
    private JumpState zone;
    /**
     * nextFlipTime and flipped swap between two frames every 100 ms, both while flying (0/1) and
     * while crashing (4/5).
     */
    private long nextFlipTime;
    private boolean flipped;

    public BirdState state;

    public Point position;

    final BirdSpawner spawner;
    private final boolean movesRight;
    /**
     * onStateChanged gives these durations to the Mover: riseDelay while the flap goes up,
     * fallDelay while it comes down.
     */
    private final int riseDelay, fallDelay;

    private final Mover motion;
    private final FrameSprite leftAnimation, rightAnimation;
    private JumpController flapTimer, fallTimer;
    private Renderable animation;

    public Bird(BirdSpawner spawner)
    {
        this.spawner = spawner;
        position = new Point();

        movesRight = RandomUtils.nextBoolean();
        fallDelay = RandomUtils.nextIntInRange(6000, 12000);
        // Example: a fallDelay of 9000 gives a riseDelay of 6000, so the Mover uses a shorter
        // duration on the upstroke.
        riseDelay = (int)(fallDelay / 1.5f);
        motion = new Mover(position, spawner.screen.screenSize.x, riseDelay, movesRight);

        leftAnimation = new FrameSprite(spawner.leftSheet, 6, 5, position);
        rightAnimation = new FrameSprite(spawner.rightSheet, 6, 2, position);

        leftAnimation.setFrameOrder(new ArrayList(Arrays.asList(5, 4, 3, 2, 1, 0)));
        leftAnimation.setEnabled(false);

        rightAnimation.setFrameOrder(new ArrayList(Arrays.asList(0, 1, 2, 3, 4, 5)));
        rightAnimation.setEnabled(false);

        // The start x puts the whole frame just outside the entry edge: -frameWidth on the left,
        // or the screen width on the right.
        if (movesRight)
        {
            state = BirdState.FlyingRight;
            position.x = 0 - spawner.frameWidth;
        }
        else
        {
            state = BirdState.FlyingLeft;
            position.x = spawner.screen.screenSize.x;
        }

        int rabbitHeight = spawner.context.getResources().getDimensionPixelOffset(R.dimen.rabbit_height);
        int rabbitJumpHeight = spawner.context.getResources().getDimensionPixelOffset(R.dimen.rabbit_jump_height);

        // The bird's y falls between the top of a full rabbit jump (min) and half a jump (max),
        // each raised by half a bird height. Example: screen 1000, rabbit 100, jump 200 and bird
        // 60 give min 1000-300-30 = 670 and max 1000-200-30 = 770.
        int max = spawner.screen.screenSize.y - (rabbitJumpHeight / 2 + rabbitHeight) - spawner.birdHeight / 2;
        int min = spawner.screen.screenSize.y - (rabbitHeight + rabbitJumpHeight) - spawner.birdHeight / 2;

        position.y = RandomUtils.nextIntInRange(min, max);

        // Id 1 is the flap controller and id 2 the fall controller; onStateChanged tells their
        // events apart by this id.
        flapTimer = new JumpController(position, 1);
        // Endless, so it flaps until hit; it starts on the first update, which calls jump.
        flapTimer.setEndless(true);
        flapTimer.setListener(this);
        flapTimer.setCycleTime(2000);
        flapTimer.setJumpHeight((int)(spawner.birdHeight * 1.2f));

        // update starts this fall controller (id 2) on the first crash frame; it is not started
        // here.
        fallTimer = new JumpController(position, 2);
        fallTimer.setListener(this);
        fallTimer.setGravity(spawner.screen.screenSize.y + 10, 0.020f);
        fallTimer.setCycleTime(600);
        fallTimer.setJumpHeight(spawner.birdHeight / 2);
    }

    /**
     * Only called while flying right, so the start position off the left edge can't trigger it;
     * the bird counts as gone once its left edge reaches the right screen edge.
     */
    private void checkRightEdge()
    {
        if (position.x >= spawner.screen.screenSize.x)
            state = BirdState.Obsolete;
    }

    private void checkLeftEdge()
    {
        if (position.x <= 0 - spawner.frameWidth)
            state = BirdState.Obsolete;
    }

    public void update(long time)
    {
        if (state == BirdState.FlyingLeft)
        {
            // The sprite is set on the first update, which is also where the flap controller
            // starts.
            if (animation != leftAnimation)
            {
                animation = leftAnimation;
                if (!flapTimer.isActive())
                    flapTimer.jump(time);
            }

            // The top of the bob and the downstroke use fixed frames 3 and 2; otherwise frames 0
            // and 1 swap every 100 ms.
            if (zone == JumpState.TopArea)
            {
                leftAnimation.setFrame(3);
            }
            else if (zone == JumpState.Down)
            {
                leftAnimation.setFrame(2);
            }
            else if (nextFlipTime < time)
            {
                flipped = !flipped;
                leftAnimation.setFrame(flipped ? 0 : 1);
                nextFlipTime = time + 100;
            }

            // The edge check comes after the move, so removal uses this frame's position.
            flapTimer.tick(time);
            motion.move(time);
            checkLeftEdge();
        }
        else if (state == BirdState.FlyingRight)
        {
            if (animation != rightAnimation)
            {
                animation = rightAnimation;
                if (!flapTimer.isActive())
                    flapTimer.jump(time);
            }

            if (zone == JumpState.TopArea)
            {
                rightAnimation.setFrame(3);
            }
            else if (zone == JumpState.Down)
            {
                rightAnimation.setFrame(2);
            }
            else if (nextFlipTime < time)
            {
                flipped = !flipped;
                rightAnimation.setFrame(flipped ? 0 : 1);
                nextFlipTime = time + 100;
            }

            flapTimer.tick(time);
            motion.move(time);
            checkRightEdge();
        }
        else if (state == BirdState.LeftCrash)
        {
            // isActive makes the fall start and BirdCrash post only on the first crash update; the
            // fall's Done event sets Obsolete before a later update could start it again.
            if (!fallTimer.isActive())
            {
                fallTimer.jump(time);
                spawner.entityManager.getLevelControl().post(GameEvent.BirdCrash);
            }

            // Right-moving birds enter LeftCrash (see onCollision), so this state animates
            // rightAnimation, which is already the current sprite; RightCrash below does the same
            // with leftAnimation.
            if (nextFlipTime < time)
            {
                flipped = !flipped;
                rightAnimation.setFrame(flipped ? 4 : 5);
                nextFlipTime = time + 100;
            }

            // The Mover keeps running, so the bird drifts sideways as it falls.
            motion.move(time);
            fallTimer.tick(time);
        }
        else if (state == BirdState.RightCrash)
        {
            if (!fallTimer.isActive())
            {
                fallTimer.jump(time);
                spawner.entityManager.getLevelControl().post(GameEvent.BirdCrash);
            }

            if (nextFlipTime < time)
            {
                flipped = !flipped;
                leftAnimation.setFrame(flipped ? 4 : 5);
                nextFlipTime = time + 100;
            }

            motion.move(time);
            fallTimer.tick(time);
        }
        else if (state == BirdState.Obsolete)
        {
            // With animation cleared, draw and hitTest must not be called; BirdSpawner removes the
            // bird in this same update.
            animation = null;
        }

        if (animation != null)
            animation.update(time);
    }

    public void draw(Canvas canvas)
    {
        animation.draw(canvas);
    }

    /**
     * From id 1, Up and Down switch the Mover's duration, and every zone is kept for choosing
     * frames. From id 2, only Done matters: the fall has ended, so the bird becomes Obsolete and
     * BirdGroundCrash is posted.
     */
    @Override
    public void onStateChanged(JumpState jumpZone, int id)
    {
        if (id == 1)
        {
            zone = jumpZone;

            if (zone == JumpState.Up)
                motion.setDuration(riseDelay);
            else if (zone == JumpState.Down)
                motion.setDuration(fallDelay);
        }
        else if (id == 2 && jumpZone == JumpState.Done)
        {
            state = BirdState.Obsolete;
            spawner.entityManager.getLevelControl().post(GameEvent.BirdGroundCrash);
        }
    }

    @Override
    public void onCollision(Hittable hittable, CrashSide side)
    {
        flapTimer.finish(false);

        if (movesRight)
            state = BirdState.LeftCrash;
        else
            state = BirdState.RightCrash;
    }

    public boolean isObsolete() {
        return state == BirdState.Obsolete;
    }

    @Override
    public boolean onLanded(int id) {
        return true;
    }

    @Override
    public boolean hitTest(int x, int y) {
        return animation.hitTest(x, y);
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public Rect getBounds() {
        if (bounds == null)
            bounds = new Rect(position.x, position.y, position.x + spawner.frameWidth, position.y + spawner.birdHeight);
        else
            bounds.set(position.x, position.y, position.x + spawner.frameWidth, position.y + spawner.birdHeight);

        return bounds;
    }

    @Override
    public boolean isRunning() {
        return state != BirdState.LeftCrash && state != BirdState.RightCrash;
    }
}
