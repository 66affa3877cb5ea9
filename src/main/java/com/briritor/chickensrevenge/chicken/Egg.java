/*
 * An egg sprite that fades in, waits, can be carried by a grabbing hittable, and leaves either by
 * fading out or by falling along a jump tween. Each update call advances the state machine in
 * state. FadeIn moves on to Idle or HideOut, Grabbed picks a pose from the energy meter, Lost
 * drives the tween, and HideOut fades alpha then hands the egg back. Draw renders the sprite that
 * matches pose and state at position. While held, position is the carrier's own Point, and the
 * static EggManager.grabbedEgg records which egg that is. Removal goes through the ItemCallback
 * given to setManager, which must be set before returnToManager runs.
 */
package com.briritor.chickensrevenge.chicken;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.a.JumpController;
import com.briritor.chickensrevenge.a.JumpListener;
import com.briritor.chickensrevenge.a.JumpState;
import com.briritor.chickensrevenge.game.CrashSide;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.ItemCallback;
import com.briritor.chickensrevenge.b.Screen;

public class Egg implements Hittable, Screen, JumpListener {
    /**
     * Time of the first FadeIn update; 0 means not started, so the fade begins on the first frame
     * rather than at construction.
     */
    private long fadeStart;
    /**
     * Set by markRemoved; EggManager.update drops eggs with this flag from its list.
     */
    private boolean removed;
    private JumpController tween;
    private ItemCallback manager;
    private final Paint paint;
    /**
     * Horizontal shifts used by the two sideways held poses; grabOffsetX is halved for the frontal
     * pose, and grabOffsetY lowers every held pose.
     */
    private float leftGrabOffset;
    private float rightGrabOffset;
    private float grabOffsetY;
    private float grabOffsetX;
    /**
     * Window into frontBitmap, which holds two frames side by side, each eggWidth wide; draw moves
     * left and right to pick one.
     */
    protected final Rect sourceRect;
    private EggPose pose;
    /**
     * Wall-clock start of the HideOut fade.
     */
    private long hideStart;
    public EggState state;
    final EggManager owner;
    /**
     * Bottom-centre anchor: draw and getBounds place the egg eggWidth/2 left of x and eggHeight
     * above y.
     */
    public Point position;

    public Egg(EggManager owner, Point position) {
        this.owner = owner;
        this.position = position;
        paint = new Paint();
        state = EggState.FadeIn;
        sourceRect = new Rect(0, 0, (int)owner.eggWidth, (int)owner.eggHeight);
        // The jump id 1 set here is the one onStateChanged checks before removing the egg.
        tween = new JumpController(this.position, 1);
        tween.setListener(this);
        tween.setCycleTime(600);
        tween.setJumpHeight((int)owner.eggHeight);
        tween.setGravity(ScreenLayout.getInstance().screenSize.y + 10, 0.05F);
        pose = EggPose.Idle;
    }

    public void markRemoved() {
        removed = true;
    }

    public void copyPosition() {
        // A grabbed egg shares its carrier's Point object; a fresh copy stops the carrier's later
        // moves from dragging it.
        position = new Point(position.x, position.y);
    }

    /**
     * EggManager.removeEgg unregisters the egg, clears grabbedEgg if it is this egg, and sets
     * removed.
     */
    public void returnToManager() {
        manager.removeEgg(this);
    }

    /**
     * Takes the current time in ms once per frame; Idle does nothing here, so an idle egg only
     * changes through updateGrab, start or stop.
     */
    public void update(long now) {
        if (state == EggState.FadeIn) {
            int alpha = 255;
            if (fadeStart == 0) fadeStart = now;
            if (fadeStart + 250 > now) {
                // Alpha rises linearly from 0 to 255 over 250 ms.
                alpha = (int)((now - fadeStart) * 255 / 250);
            } else {
                // When the fade ends while the dispatcher has something pending, the egg goes
                // straight into HideOut and never reaches Idle.
                if (owner.dispatcher.isPending()) {
                    hideStart = now;
                    state = EggState.HideOut;
                } else {
                    state = EggState.Idle;
                }
            }
            paint.setAlpha(alpha);
        } else if (state == EggState.Grabbed) {
            // Energy above 0 picks the right side if the meter is active and the left side if not;
            // at 0 energy the egg is held front-on.
            if (owner.energyMeter.getEnergy() > 0f) {
                if (owner.energyMeter.isActive()) {
                    pose = EggPose.GrabbedRight;
                } else {
                    pose = EggPose.GrabbedLeft;
                }
            } else {
                pose = EggPose.GrabbedFrontal;
            }
        } else if (state != EggState.Idle) {
            if (state == EggState.Lost) {
                // The first Lost frame starts the jump from the egg's own position; later frames
                // only tick it until onStateChanged sees it Done.
                if (!tween.isActive()) {
                    tween.setPoint(position);
                    tween.jump(now);
                }
                tween.tick(now);
            } else if (state == EggState.HideOut) {
                if (hideStart + 250 > now) {
                    long delta = now - hideStart;
                    // Alpha falls linearly to 0; at delta 125, 255 - 125*255/250 = 127.5, drawn as
                    // 127.
                    paint.setAlpha((int)(255F - (delta * 255L) / 250F));
                } else {
                    returnToManager();
                }
            }
        }
    }

    public void draw(Canvas canvas) {
        int drawLeft,drawTop;
        // A falling egg always uses the front sheet, whatever its last pose was; frame 1 is chosen
        // only while Grabbed, otherwise frame 0.
        if (pose == EggPose.Idle || state == EggState.Lost) {
            sourceRect.left = (int)(state == EggState.Grabbed ? owner.eggWidth : 0);
            sourceRect.right = (int)(sourceRect.left + owner.eggWidth);
            // With eggWidth 40, eggHeight 50 and position (100, 300), the egg is drawn into (80,
            // 250, 120, 300).
            drawLeft = (int)(this.position.x - owner.eggWidth / 2F);
            drawTop = (int)(this.position.y - owner.eggHeight);
            Rect drawRect = new Rect(drawLeft, drawTop, (int)owner.eggWidth + drawLeft, (int)owner.eggHeight + drawTop);
            canvas.drawBitmap(owner.frontBitmap, sourceRect, drawRect, paint);
        } else if (pose == EggPose.GrabbedFrontal) {
            sourceRect.left = (int)owner.eggWidth;
            sourceRect.right = (int)(sourceRect.left + owner.eggWidth);
            drawLeft = (int)(this.position.x + grabOffsetX / 2F - owner.eggWidth / 2F);
            drawTop = (int)(position.y - owner.eggHeight);
            if (state == EggState.Grabbed || state == EggState.Lost) {
                drawTop += (int)grabOffsetY + owner.eggShadowOffset;
            }
            Rect drawRect = new Rect(drawLeft, drawTop, (int)owner.eggWidth + drawLeft, (int)owner.eggHeight + drawTop);
            canvas.drawBitmap(owner.frontBitmap, sourceRect, drawRect, paint);
        } else if (pose == EggPose.GrabbedLeft) {
            // Side bitmaps are drawn at their own size, with width and height swapped in the
            // anchor math.
            drawLeft = (int)(this.position.x - owner.eggHeight / 2F);
            drawTop = (int)(this.position.y - owner.eggWidth);
            if (state == EggState.Grabbed || state == EggState.Lost) {
                drawLeft += (int)leftGrabOffset;
                drawTop += (int)grabOffsetY;
            }
            canvas.drawBitmap(owner.leftBitmap, drawLeft, drawTop, paint);
        } else if (pose == EggPose.GrabbedRight) {
            drawLeft = (int) (this.position.x - owner.eggHeight / 2F);
            drawTop = (int) (this.position.y - owner.eggWidth);
            if (state == EggState.Grabbed || state == EggState.Lost) {
                drawLeft += (int) rightGrabOffset;
                drawTop += (int) grabOffsetY;
            }
            canvas.drawBitmap(owner.rightBitmap, drawLeft, drawTop, paint);
        }
    }

    public void setGrabOffsets(Point carrierPoint, float offsetX, float offsetXLeft, float offsetXRight, float offsetY) {
        // Keeps the carrier's Point itself, not a copy, so the carrier's moves move the egg until
        // copyPosition.
        this.position = carrierPoint;
        grabOffsetX = offsetX;
        leftGrabOffset = offsetXLeft;
        rightGrabOffset = offsetXRight;
        grabOffsetY = offsetY;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setManager(ItemCallback manager) {
        this.manager = manager;
    }

    @Override
    public boolean onLanded(int jumpId) {
        return true;
    }

    @Override
    public boolean hitTest(int screenX, int screenY) {
        // With position (100, 300), eggWidth 40 and eggHeight 50, screen point (95, 260) tests
        // pixel column 15, row 10; rows above the frame clamp to 0.
        int drawLeft = this.position.x - (int)(owner.eggWidth / 2F);
        int drawTop = Math.max(0, screenY - (this.position.y - (int)owner.eggHeight));
        // Points outside the first frame miss; inside it any non-zero pixel counts as a hit.
        if (screenX < drawLeft || screenX - drawLeft >= (int)owner.eggWidth || drawTop >= (int)owner.eggHeight) return false;
        int pixel = owner.frontBitmap.getPixel(screenX - drawLeft, drawTop);
        return pixel != 0;
    }

    @Override
    public int getPriority() {
        // onCollision treats a hittable with priority 1 as a carrier.
        return 3;
    }

    @Override
    public Rect getBounds() {
        // Matches the front-sprite rectangle used by draw for the Idle pose.
        int drawLeft = this.position.x - (int)(owner.eggWidth / 2F);
        int drawTop = this.position.y - (int)owner.eggHeight;
        return new Rect(drawLeft, drawTop, (int)owner.eggWidth + drawLeft, (int)owner.eggHeight + drawTop);
    }

    @Override
    public boolean isRunning() {
        // False while any egg is held or while this egg is falling.
        return EggManager.grabbedEgg == null && state != EggState.Lost;
    }

    @Override
    public void onCollision(Hittable target, CrashSide crashSide) {
        // Replaces any egg already held; updateGrab then switches this one to Grabbed.
        if (target.getPriority() == 1) {
            EggManager.grabbedEgg = this;
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Both start and stop begin the HideOut fade, timed with the same wall clock GameScene.update
     * passes in.
     */
    @Override
    public void start() {
        hideStart = System.currentTimeMillis();
        state = EggState.HideOut;
    }

    @Override
    public void stop() {
        hideStart = System.currentTimeMillis();
        state = EggState.HideOut;
    }

    @Override
    public boolean isDone() {
        return removed;
    }

    @Override
    public boolean isBusy() {
        // Busy for the whole HideOut fade, until removal.
        return state == EggState.HideOut && !removed;
    }

    @Override
    public void onStateChanged(JumpState jumpState, int jumpId) {
        // Removes a Lost egg whose fall has finished, the same way a faded egg is removed.
        if (jumpId == 1 && jumpState == JumpState.Done) {
            returnToManager();
        }
    }
}
