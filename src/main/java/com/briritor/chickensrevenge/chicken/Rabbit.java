/*
 * Drives the rabbit as a state machine: each frame, update(time) advances the current RabbitState,
 * and draw paints whichever sprite it chose. Every sprite and mover works on the one static
 * position point. Moving that point with run speed, the jump, crash and death controllers, or the
 * come-in Mover therefore repositions whichever sprite is current. EnergyMeter input sets run
 * speed and direction, and actionPending turns a Play tick into a jump. The jump controllers call
 * back into onStateChanged to step sprite frames and return to Play, or to park the rabbit after
 * death. Collisions move it into crash or egg-grab states, and egg pickup, return and loss are
 * reported to level control as GameEvents.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.a.BounceSprite;
import com.briritor.chickensrevenge.a.FrameSprite;
import com.briritor.chickensrevenge.a.JumpController;
import com.briritor.chickensrevenge.a.JumpListener;
import com.briritor.chickensrevenge.a.JumpState;
import com.briritor.chickensrevenge.a.Mover;
import com.briritor.chickensrevenge.a.RiseSprite;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.Renderable;
import com.briritor.chickensrevenge.b.Screen;
import com.briritor.chickensrevenge.b.TouchFilter;
import com.briritor.chickensrevenge.game.CrashSide;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameEvent;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives phase callbacks from three JumpControllers told apart by id: 1 for the jump, 2 for the
 * crash hop and 3 for the death fall. As a Hittable it reports priority 1 and its current bounds.
 */
public class Rabbit implements JumpListener,
        TouchFilter, Hittable, Screen {
    private final Context context;
    private final ScreenLayout layout;
    private final EnergyMeter controls;
    private final GameManager gameManager;
    /**
     * All sprites below are built on the shared position point. rabbitWidth is the sheet width
     * divided by 12, so each frame is one twelfth of the sheet.
     */
    private final FrameSprite runAnimation;
    private final FrameSprite runAltAnimation;
    private final FrameSprite runRightAnimation;
    private final FrameSprite idleAnimation;
    private final FrameSprite grabbedAnimation;
    private final BounceSprite runFastAnimation;
    private final RiseSprite runFastAltAnimation;
    private final FrameSprite jumpLeftAnimation;
    private final FrameSprite jumpRightAnimation;
    private final FrameSprite crashLeftAnimation;
    private final FrameSprite crashRightAnimation;
    private final FrameSprite grabEggAltAnimation;
    private final FrameSprite grabEggAnimation;
    private final FrameSprite deathAnimation;
    /**
     * Pixel offsets handed to EggManager.updateGrab when an egg is attached, so the egg is placed
     * relative to the rabbit.
     */
    private final int eggOffsetLeft;
    private final int eggOffsetRight;
    private final int eggOffsetY;
    /**
     * Reused for the entrance walk and for crash knockback; setForward picks the direction before
     * each use.
     */
    private final Mover comeInTimer;
    private final int rabbitHeight;
    private final int rabbitWidth;
    private final int jumpHeight;
    /**
     * Largest x for the rabbit's left edge. clampToRight pins position there and cuts a jump
     * short.
     */
    private final int maxX;
    private Bitmap sprites;
    private Bitmap altSprites;
    private Paint paint;
    public static final Point position = new Point();
    public static final Rect bounds = new Rect();
    /**
     * Static, so it belongs to the class rather than an instance. update, onStateChanged,
     * onCollision and reset/start/stop all write it.
     */
    public static RabbitState state;
    /**
     * Consumed by the next update that is not in None. Only in Play does it become a jump; in any
     * other state it is simply cleared.
     */
    public static boolean actionPending;
    private EggAttachment eggState;
    private boolean facingRight;
    /**
     * Allocated once and then overwritten, so getBounds returns the same Rect object on every
     * call.
     */
    private Rect hitRect;
    /**
     * Energy captured while in Play and reused for horizontal drift during the jump that follows.
     */
    private float speed;
    private JumpController jumpMover;
    private JumpController crashMover;
    private JumpController deathMover;
    /**
     * State to switch to once the current sprite reports stopped but not ended; checked at the end
     * of update.
     */
    private RabbitState pendingState;
    private Renderable currentAnimation;

    public Rabbit(Context context) {
        this.context = context;
        layout = ScreenLayout.getInstance();
        controls = EnergyMeter.getInstance();
        gameManager = GameManager.getInstance();
        gameManager.registerSprite(this);
        gameManager.addSoundEvent(this);
        paint = new Paint();
        paint.setColor(Color.RED);

        // load egg constants
        eggOffsetLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.egg_offset_x_left);
        eggOffsetRight = this.context.getResources().getDimensionPixelOffset(R.dimen.egg_offset_x_right);
        eggOffsetY = this.context.getResources().getDimensionPixelOffset(R.dimen.egg_offset_y);

        sprites = SpriteCache.getInstance().getRabbit();
        altSprites = SpriteCache.getInstance().getRabbitAlt();

        rabbitHeight = this.context.getResources().getDimensionPixelSize(R.dimen.rabbit_height);
        // For example, a 1200 px wide sheet gives a 100 px rabbit.
        rabbitWidth = sprites.getWidth() / 12;
        jumpHeight = this.context.getResources().getDimensionPixelSize(R.dimen.rabbit_jump_height);

        runAnimation = new FrameSprite(sprites, 12, 2, position);
        runAnimation.setFrameRate(4);
        runAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(2, 3)));

        runAltAnimation = new FrameSprite(altSprites, 12, 2, position);
        runAltAnimation.setFrameRate(6);
        runAltAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(9, 8)));

        runRightAnimation = new FrameSprite(sprites, 12, 2, position);
        runRightAnimation.setFrameRate(6);
        runRightAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(2, 3)));

        // idle sprites
        idleAnimation = new FrameSprite(sprites, 12, 11, position);
        idleAnimation.setFrameRate(4);
        // Eleven entries, mostly frame 0 with frame 1 twice near the end, so the idle pose holds
        // and changes only briefly.
        idleAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1)));

        grabbedAnimation = new FrameSprite(sprites, 12, 1, position);
        grabbedAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(10)));

        runFastAnimation = new BounceSprite(sprites, 12, 2, position);
        runFastAltAnimation = new RiseSprite(sprites, 12, 2, position);

        jumpLeftAnimation = new FrameSprite(altSprites, 12, 3, position);
        jumpLeftAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(7, 6, 5)));
        // Jump sprites are stepped from onStateChanged for controller 1: Up selects frame 0,
        // TopArea frame 1 and Down frame 2.
        jumpLeftAnimation.setEnabled(false);

        jumpRightAnimation = new FrameSprite(sprites, 12, 3, position);
        jumpRightAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(4, 5, 6)));
        jumpRightAnimation.setEnabled(false);

        crashLeftAnimation = new FrameSprite(altSprites, 12, 3, position);
        crashLeftAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(4, 3, 4)));
        crashLeftAnimation.setEnabled(false);
        // Crash sprites are disabled and driven frame by frame from onStateChanged instead of by
        // their own frame rate.
        crashLeftAnimation.setFrame(0);

        crashRightAnimation = new FrameSprite(sprites, 12, 3, position);
        crashRightAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(7, 8, 7)));
        crashRightAnimation.setEnabled(false);
        crashRightAnimation.setFrame(0);

        grabEggAnimation = new FrameSprite(sprites, 12, 2, position);
        grabEggAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(3, 9)));
        grabEggAnimation.setFrameRate(3);

        grabEggAltAnimation = new FrameSprite(altSprites, 12, 2, position);
        grabEggAltAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(8, 2)));
        grabEggAltAnimation.setFrameRate(3);

        deathAnimation = new FrameSprite(sprites, 12, 1, position);
        deathAnimation.setFrameOrder(new ArrayList<Integer>(Arrays.asList(11)));

        // resetPosition places the rabbit just off the left edge on the ground line before
        // anything is drawn.
        resetPosition();
        // Only the size is meaningful here; the rectangle is anchored at the origin.
        bounds.set(0, 0, rabbitWidth, rabbitHeight);

        // jump animation
        jumpMover = new JumpController(position, 1);
        jumpMover.setListener(this);
        jumpMover.setJumpHeight(jumpHeight);
        jumpMover.setCycleTime(850);

        // crash animation
        crashMover = new JumpController(position, 2);
        crashMover.setSpeed(2.0f);
        crashMover.setListener(this);
        // The crash hop is a quarter of the rabbit's height, e.g. 30 px for a 120 px rabbit.
        crashMover.setJumpHeight(rabbitHeight / 4);
        crashMover.setCycleTime(200);
        crashMover.start();

        // death animation
        deathMover = new JumpController(position, 3);
        deathMover.setListener(this);
        // The first argument lies 10 px below the screen height, so the fall carries past the
        // bottom edge.
        deathMover.setGravity(layout.screenSize.y + 10, 0.05f);
        deathMover.setJumpHeight(rabbitHeight);
        deathMover.setCycleTime(600);

        // back-in animation
        comeInTimer = new Mover(position, layout.screenSize.x, 10, false);

        currentAnimation = idleAnimation;
        // For example, a 1920 px screen, 40 px right padding and a 100 px rabbit give maxX 1780.
        maxX = (layout.screenSize.x - (layout.paddingRight + rabbitWidth));
        // Starting in None means update and draw do nothing until reset() switches to ComeIn.
        state = RabbitState.None;
        eggState = EggAttachment.Detached;
    }

    private void resetPosition() {
        // Rests the rabbit's feet on the bottom padding. For example, a 1080 px screen, 20 px
        // padding and 120 px height give y = 940.
        position.y = (layout.screenSize.y - (layout.paddingBottom + rabbitHeight));
        position.x = -rabbitWidth;
    }

    // ///////////////////////////////////////////////////////////////
    // Boundaries
    // ///////////////////////////////////////////////////////////////

    private void clampToRight() {
        if (position.x >= maxX) {
            position.x = maxX;
            jumpMover.finish(true);
        }
    }

    /**
     * Does not clamp x itself. While a jump or crash hop is active the off-screen check is
     * skipped; for jumps it runs instead from the Done callback.
     */
    private void clampToLeft() {
        if (!jumpMover.isActive() && !crashMover.isActive()) {
            checkOffscreen();
        }
    }

    /**
     * The x of the start position; update computes the same value inline for ComeIn and
     * StartPosition.
     */
    private int getRightLimit() {
        return (layout.safeAreaX - (layout.safeAreaStartPos + rabbitWidth));
    }

    /**
     * Two thresholds apply. With safeAreaX 400, safeAreaStartPos 100 and width 100, rightArea is
     * 200: below x 250 any held egg is returned home, and below x 200 the rabbit restarts its
     * ComeIn walk and true is returned.
     */
    private boolean checkOffscreen() {
        int rightArea = getRightLimit();
        if (position.x < ((layout.safeAreaStartPos / 2) + rightArea)) {
            returnEggHome();
        }
        if (position.x < rightArea) {
            state = RabbitState.ComeIn;
            return true;
        }
        return false;
    }

    /**
     * Called from update once the grab sprite stops while eggState is Grabbing. It snaps the egg
     * to the rabbit and posts EggGrab.
     */
    private void attachEgg() {
        EggManager.updateGrab(position, rabbitWidth, eggOffsetLeft, eggOffsetRight, eggOffsetY);
        eggState = EggAttachment.Attached;
        gameManager.getLevelControl().post(GameEvent.EggGrab);
    }

    /**
     * Both Grabbing and Attached count as holding. Passing true here, unlike releaseEgg, is
     * followed by a target refresh and an EggAtHome event.
     */
    private void returnEggHome() {
        if (eggState == EggAttachment.Detached) {
            return;
        }
        EggManager.releaseGrabbedEgg(true);
        gameManager.getLevelControl().updateTargets();
        gameManager.getLevelControl().post(GameEvent.EggAtHome);
        eggState = EggAttachment.Detached;
    }

    /**
     * Used on crash and death: drops a held egg without the home-delivery events.
     */
    private void releaseEgg() {
        if (eggState == EggAttachment.Detached) {
            return;
        }
        EggManager.releaseGrabbedEgg(false);
        eggState = EggAttachment.Detached;
    }

    public void update(long time) {
        // Because of this early return, actionPending is left untouched while in None.
        if (state == RabbitState.None)
            return;

        // A tap arriving while jumping, crashing or grabbing is cleared here rather than queued.
        if (actionPending) {
            if (state == RabbitState.Play) {
                if (facingRight)
                    state = RabbitState.JumpRight;
                else
                    state = RabbitState.JumpLeft;
            }
            actionPending = false;
        }

        // The first ComeIn tick is detected by the sprite not yet being runAnimation; that tick
        // sets up the Mover. Later ticks only move.
        if (state == RabbitState.ComeIn) {
            if (currentAnimation != runAnimation) {
                currentAnimation = runAnimation;
                comeInTimer.setForward(true);
                comeInTimer.setDuration(10000);
                comeInTimer.reset();
            }
            comeInTimer.move(time);
            // Arrival at the start x hands over to StartPosition, which snaps x exactly and waits
            // for input.
            if (position.x >= layout.safeAreaX - (layout.safeAreaStartPos + rabbitWidth)) {
                state = RabbitState.StartPosition;
            }
        } else if (state == RabbitState.StartPosition) {
            currentAnimation = idleAnimation;
            // adjust horizontal pos to valid area during game-start
            position.x = layout.safeAreaX - (layout.safeAreaStartPos + rabbitWidth);

            // Play starts only once the meter is active and has positive energy.
            if (controls.isActive() && controls.getEnergy() > 0) {
                state = RabbitState.Play;
            }
        } else if (state == RabbitState.GrabEgg) {
            // The one-time setup is keyed on the sprite change. Setting pendingState lets the
            // check at the end of update attach the egg and resume Play once the grab sprite
            // stops.
            if (facingRight) {
                if (currentAnimation != grabEggAnimation) {
                    controls.reset();
                    currentAnimation = grabEggAnimation;
                    grabEggAnimation.stop();
                    pendingState = RabbitState.Play;
                }
            } else {
                if (currentAnimation != grabEggAltAnimation) {
                    controls.reset();
                    currentAnimation = grabEggAltAnimation;
                    grabEggAltAnimation.stop();
                    pendingState = RabbitState.Play;
                }
            }
        } else if (state == RabbitState.JumpLeft) {
            currentAnimation = jumpLeftAnimation;
            if (!jumpMover.isActive()) {
                jumpMover.jumpFrom(1, time);
                gameManager.getLevelControl().post(GameEvent.RabbitJump);
            }
            // Horizontal drift is 10 px per unit of speed on each update, however long it has been.
            position.x = (int) (position.x - (10 * speed));
            // During a jump this is a no-op because jumpMover is active; the left-edge check
            // happens when the jump reports Done.
            clampToLeft();
            jumpMover.tick(time);
        } else if (state == RabbitState.JumpRight) {
            currentAnimation = jumpRightAnimation;
            if (!jumpMover.isActive()) {
                jumpMover.jumpFrom(1, time);
                gameManager.getLevelControl().post(GameEvent.RabbitJump);
            }
            position.x = (int) (position.x + (10 * speed));
            clampToRight();
            jumpMover.tick(time);
        } else if (state == RabbitState.Play) {
            speed = controls.getEnergy();
            facingRight = controls.isActive();
            if (speed > 0) {
                if (facingRight) {
                    currentAnimation = actionPending ? runFastAnimation : runRightAnimation;
                    position.x = (int) (position.x + (10 * speed));
                    clampToRight();
                } else {
                    currentAnimation = actionPending ? runFastAltAnimation : runAltAnimation;
                    position.x = (int) (position.x - (10 * speed));
                    clampToLeft();
                }
            } else {
                // When standing still the pose depends on whether an egg is carried.
                if (eggState == EggAttachment.Attached) {
                    currentAnimation = grabbedAnimation;
                } else {
                    currentAnimation = idleAnimation;
                }
            }
        } else if (state == RabbitState.CrashLeft) {
            if (currentAnimation != crashLeftAnimation) {
                controls.reset();
                currentAnimation = crashLeftAnimation;
                comeInTimer.setForward(true);
                comeInTimer.setDuration(10000);
                comeInTimer.reset();
            }
            if (!crashMover.isActive()) {
                crashMover.jumpFrom(3, time);
            }
            comeInTimer.move(time);
            clampToRight();
            crashMover.tick(time);
        } else if (state == RabbitState.CrashRight) {
            if (currentAnimation != crashRightAnimation) {
                controls.reset();
                currentAnimation = crashRightAnimation;
                comeInTimer.setForward(false);
                comeInTimer.setDuration(10000);
                comeInTimer.reset();
            }
            if (!crashMover.isActive()) {
                crashMover.jumpFrom(3, time);
            }
            comeInTimer.move(time);
            clampToLeft();
            crashMover.tick(time);
        } else if (state == RabbitState.Killed) {
            if (currentAnimation != deathAnimation) {
                if (crashMover.isActive()) {
                    crashMover.finish(false);
                }
                currentAnimation = deathAnimation;
                if (!deathMover.isActive()) {
                    deathMover.jump(time);
                }
            }
            deathMover.tick(time);
        }
        // Runs after the state logic so that a sprite switched this tick advances in the same
        // frame.
        currentAnimation.update(time);

        if (currentAnimation.isStopped() && !currentAnimation.isEnded()) {
            if (eggState == EggAttachment.Grabbing) {
                attachEgg();
            }
            if (pendingState != null) {
                state = pendingState;
                pendingState = null;
            }
        }
    }

    public void draw(Canvas c) {
        if (state == RabbitState.None)
            return;

        currentAnimation.draw(c);
    }

    /**
     * Frames are picked by facingRight in both the jump and crash branches, and the crash branches
     * ignore which side the hit came from.
     */
    @Override
    public void onStateChanged(JumpState e, int controllerId) {
        if (controllerId == 1) {
            if (e == JumpState.Up) {
                if (facingRight) {
                    jumpRightAnimation.setFrame(0);
                } else {
                    jumpLeftAnimation.setFrame(0);
                }
            } else if (e == JumpState.TopArea) {
                if (facingRight) {
                    jumpRightAnimation.setFrame(1);
                } else {
                    jumpLeftAnimation.setFrame(1);
                }
            } else if (e == JumpState.Down) {
                if (facingRight) {
                    jumpRightAnimation.setFrame(2);
                } else {
                    jumpLeftAnimation.setFrame(2);
                }
            } else if (e == JumpState.Done) {
                // A jump that lands left of the start x triggers ComeIn; any other landing returns
                // to Play.
                if (!checkOffscreen()) {
                    state = RabbitState.Play;
                }
            }
        } else if (controllerId == 2) {
            if (e == JumpState.Up) {
                if (facingRight) {
                    crashRightAnimation.setFrame(0);
                } else {
                    crashLeftAnimation.setFrame(0);
                }
            } else if (e == JumpState.TopArea) {
                if (facingRight) {
                    crashRightAnimation.setFrame(1);
                } else {
                    crashLeftAnimation.setFrame(1);
                }
            } else if (e == JumpState.Down) {
                if (facingRight) {
                    crashRightAnimation.setFrame(2);
                } else {
                    crashLeftAnimation.setFrame(2);
                }
            } else if (e == JumpState.Done) {
                // After the crash hop the rabbit resumes Play, and controls were already reset
                // when the crash began.
                state = RabbitState.Play;
            }
        } else if (controllerId == 3) {
            // At the end of the death fall the rabbit is parked off-screen and left idle until
            // reset.
            if (e == JumpState.Done) {
                resetPosition();
                state = RabbitState.None;
            }
        }
    }

    @Override
    public void onCollision(Hittable hit, CrashSide crashSide) {
        if (hit.getPriority() == 2) { // chicken
            if (jumpMover.isActive()) {
                jumpMover.finish(false);
            }
            if (state == RabbitState.CrashLeft || state == RabbitState.CrashRight || state == RabbitState.Killed) {
                return;
            }
            state = (crashSide == CrashSide.RightSideCrash) ? RabbitState.CrashRight : RabbitState.CrashLeft;

            boolean angry = Chicken.state == ChickenState.AngryRun;
            gameManager.getLevelControl().postCode(angry ? 3 : 1);
            gameManager.getLevelControl().post(angry ? GameEvent.ChickenAttack : GameEvent.ChickenCollision);
            releaseEgg();
        } else if (hit.getPriority() == 3) { // egg
            if (jumpMover.isActive()) {
                jumpMover.finish(true);
            }
            state = RabbitState.GrabEgg;
            eggState = EggAttachment.Grabbing;
        } else if (hit.getPriority() == 4) {
            if (jumpMover.isActive()) {
                jumpMover.finish(false);
            }
            if (state == RabbitState.CrashLeft || state == RabbitState.CrashRight || state == RabbitState.Killed) {
                return;
            }
            state = (crashSide == CrashSide.RightSideCrash) ? RabbitState.CrashRight : RabbitState.CrashLeft;
            gameManager.getLevelControl().postCode(Chicken.state == ChickenState.AngryRun ? 3 : 1);
            releaseEgg();
        }
    }

    @Override
    public boolean hasThreat() {
        return eggState == EggAttachment.Attached;
    }

    @Override
    public boolean isThreatNear(Point point) {
        return position.x > point.x;
    }

    @Override
    public boolean onLanded(int controllerId) {
        return true;
    }

    @Override
    public boolean hitTest(int x, int y) {
        return currentAnimation.hitTest(x, y);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Rect getBounds() {
        if (hitRect == null) {
            hitRect = new Rect(position.x, position.y, position.x + rabbitWidth, position.y + rabbitHeight);
        } else {
            hitRect.set(position.x, position.y, position.x + rabbitWidth, position.y + rabbitHeight);
        }
        return hitRect;
    }

    @Override
    public boolean isRunning() {
        return state != RabbitState.CrashLeft && state != RabbitState.CrashRight && state != RabbitState.Killed;
    }

    @Override
    public void reset() {
        state = RabbitState.ComeIn;
    }

    @Override
    public void start() {
        state = RabbitState.Killed;
        releaseEgg();
        gameManager.getLevelControl().post(GameEvent.RabbitsDeath);
    }

    @Override
    public void stop() {
        state = RabbitState.Killed;
        releaseEgg();
        gameManager.getLevelControl().post(GameEvent.RabbitsDeath);
    }

    @Override
    public boolean isDone() {
        return state == RabbitState.None;
    }

    @Override
    public boolean isBusy() {
        return state == RabbitState.Killed;
    }

}
