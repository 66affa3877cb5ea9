/*
 * Drives one chicken sprite as a state machine. update(time) runs the branch for the static state,
 * switches animations when a branch is entered, and moves the shared position Point through a
 * walker and three jump controllers. At the end of each tick, it applies nextState once the
 * current animation stops. The jump controllers call back into onStateChanged and onLanded with
 * ids 1, 2 and 3 to pick hop frames and end jumps, and onCollision starts a crash. Every sprite
 * and mover is built on the same Point, so moving it moves them all. reset() is needed to leave
 * None.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.a.BlinkSprite;
import com.briritor.chickensrevenge.a.FrameSprite;
import com.briritor.chickensrevenge.a.JumpController;
import com.briritor.chickensrevenge.a.JumpListener;
import com.briritor.chickensrevenge.a.JumpState;
import com.briritor.chickensrevenge.a.Mover;
import com.briritor.chickensrevenge.a.StepSprite;
import com.briritor.chickensrevenge.a.ToggleSprite;
import com.briritor.chickensrevenge.a.WanderSprite;
import com.briritor.chickensrevenge.b.ClickListener;
import com.briritor.chickensrevenge.b.GameController;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.PointChecker;
import com.briritor.chickensrevenge.b.Renderable;
import com.briritor.chickensrevenge.b.Screen;
import com.briritor.chickensrevenge.b.TouchFilter;
import com.briritor.chickensrevenge.game.CrashSide;
import com.briritor.chickensrevenge.game.GameEvent;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ProjectileType;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The chicken that walks, hops and drops eggs
 */
public class Chicken implements JumpListener, Hittable, Screen
{
    final private Context context;
    final private ScreenLayout screen;
    final private GameManager game;
    /**
     * Level controller from the game manager; its getBehavior() supplies most delays, durations,
     * rates and counts read during update.
     */
    final private GameController timing;

    private Bitmap spriteSheet;
    /**
     * Width of one frame: the sheet is split into 19 equal columns, matching the 19 passed to
     * every sprite, so the frame indices below select columns.
     */
    final private int frameWidth;
    /**
     * Height from the chicken_height dimension; used for hop heights, the bounds and the egg
     * origin.
     */
    final private int chickenHeight;

    //animations
    private Renderable currentAnim;
    final private WanderSprite sittingAnim;
    final private StepSprite flyAnim;
    final private FrameSprite flapAnim;
    final private FrameSprite standingAnim;
    final private FrameSprite hopRightAnim;
    final private FrameSprite hopLeftAnim;
    final private ToggleSprite directionAnim;
    final private FrameSprite sitDownAnim;
    final private FrameSprite eggDropAnimA;
    final private FrameSprite eggDropAnimB;
    final private FrameSprite eggDropAnimC;

    final private FrameSprite crashAnim;

    final private FrameSprite angryRunRightAnim;
    final private FrameSprite angryRunLeftAnim;
    final private BlinkSprite angryNoticeRightAnim;
    final private BlinkSprite angryNoticeLeftAnim;

    //mover for hops
    private JumpController verticalMover;
    /**
     * verticalMover, crashMover and getUpMover are built with ids 1, 2 and 3; onStateChanged and
     * onLanded branch on that id.
     */
    private JumpController crashMover;
    private JumpController getUpMover;

    //mover for horizontal positions
    final private Mover walker;
    /**
     * Largest x that keeps the whole frame left of the right padding; e.g. width 1000, padding 40
     * and frame 60 give 900.
     */
    final private int rightLimit;
    /**
     * Reused by getBounds so that method allocates only once.
     */
    private Rect bounds;

    //external references
    private TouchFilter threatDetector;
    private ClickListener eggListener;
    /**
     * Optional; when null, chooseNextAction never picks SitDown or EggDrop.
     */
    private PointChecker perch;

    /**
     * Static, so it is shared by every Chicken instance and readable by other classes; the jump
     * callbacks and onCollision write it as well as update.
     */
    public static ChickenState state;
    /**
     * State taken by update once the current animation reports stopped but not ended; cleared
     * after use.
     */
    public ChickenState nextState;
    /**
     * Time of the last threat check that found nothing; limits how often checkThreat asks the
     * detector.
     */
    private long lastCheckTime;
    /**
     * runEndTime ends an angry run when passed; angryEndTime sends the chicken back to AngryNotice
     * when a threat stays behind it. Zero means not scheduled.
     */
    private long angryEndTime, runEndTime;
    /**
     * Static; picks the right or left hop sprite in onStateChanged.
     */
    public static boolean facingRight;
    /**
     * Static Point shared by every sprite and mover; it is the frame's top-left corner, as
     * getBounds uses it.
     */
    public static Point position = new Point();

    private Bitmap flippedSheet; //left-facing frames

    /**
     * While idleTimerActive is set, update calls chooseNextAction once time passes idleUntil; any
     * collision cancels it.
     */
    private long idleUntil;
    private boolean idleTimerActive;
    /**
     * Start of the 500 ms fade in HideOut, taken from System.currentTimeMillis, so the time passed
     * to update must be on that clock for the fade to last 500 ms.
     */
    private long hideStartTime;
    /**
     * Set on entering AngryRun so ChickenAngryRunStop is posted exactly once after leaving it.
     */
    private boolean angryRunning;

    /**
     * Registers itself with the game manager and its sound events, then builds each sprite over
     * the shared position and the jump controllers that call back into this object.
     */
    public Chicken(Context context)
    {
        this.context = context;
        screen = ScreenLayout.getInstance();
        game = GameManager.getInstance();
        game.registerSprite(this);
        game.addSoundEvent(this);

        spriteSheet = SpriteCache.getInstance().getChicken();
        flippedSheet = SpriteCache.getInstance().getChickenAlt();

        this.chickenHeight = this.context.getResources().getDimensionPixelSize(
            R.dimen.chicken_height);
        this.frameWidth = this.spriteSheet.getWidth() / 19;

        // Each sprite's third argument equals the length of the frame order set right after it.
        sittingAnim = new WanderSprite(spriteSheet, 19, 2, position);
        sittingAnim.setFrameOrder(new ArrayList<Integer>(
                                      Arrays.asList(0, 1)));
        //chicken flies up
        flyAnim = new StepSprite(spriteSheet, 19, 3, position);
        flyAnim.setFrameOrder(new ArrayList<Integer>(
                                  Arrays.asList(0, 5, 6)));

        //chicken beats his wings
        flapAnim = new FrameSprite(
            spriteSheet, 19, 4, position);
        flapAnim.setFrameRate(20);
        flapAnim.setFrameOrder(new ArrayList<Integer>(
                                   Arrays.asList(2, 3, 2, 4)));
        //chicken stands very still
        standingAnim = new FrameSprite(spriteSheet, 19, 1, position);
        standingAnim.setFrameOrder(new ArrayList<Integer>(
                                       Arrays.asList(2)));
        //chicken hops right or left
        hopRightAnim = new FrameSprite(spriteSheet, 19, 3, position);
        hopRightAnim.setFrameOrder(new ArrayList<Integer>(
                                       Arrays.asList(9, 10, 11)));
        // Hop frames are set from onStateChanged through the jump phases.
        hopRightAnim.setEnabled(false);

        // Left-facing sprites read the flipped sheet, so their indices count columns of that
        // sheet.
        hopLeftAnim = new FrameSprite(flippedSheet, 19, 3, position);
        hopLeftAnim.setFrameOrder(new ArrayList<Integer>(
                                      Arrays.asList(9, 8, 7)));
        hopLeftAnim.setEnabled(false);
        //toggle avatar left/right facing
        directionAnim = new ToggleSprite(spriteSheet, 19, 2, position);
        directionAnim.setFrameOrder(new ArrayList<Integer>(
                                        Arrays.asList(7, 8)));
        //animate sit down
        sitDownAnim = new FrameSprite(spriteSheet, 19, 3, position);
        sitDownAnim.setFrameOrder(new ArrayList<Integer>(
                                      Arrays.asList(2, 5, 0)));
        sitDownAnim.setFrameRate(5);
        //drop an egg
        eggDropAnimA = new FrameSprite(spriteSheet, 19, 12, position);
        eggDropAnimA.setFrameOrder(new ArrayList<Integer>(
                                       Arrays.asList(0, 12, 12, 0, 0, 12, 13, 13, 14, 14, 15, 15)));
        eggDropAnimA.setFrameRate(10);
        //animate different way
        eggDropAnimB = new FrameSprite(spriteSheet, 19, 5, position);
        eggDropAnimB.setFrameOrder(new ArrayList<Integer>(
                                       Arrays.asList(1, 1, 1, 12, 15)));
        eggDropAnimB.setFrameRate(5);
        eggDropAnimC = new FrameSprite(spriteSheet, 19, 5, position);
        eggDropAnimC.setFrameOrder(new ArrayList<Integer>(
                                       Arrays.asList(12, 12, 12, 12, 15)));
        eggDropAnimC.setFrameRate(5);
        //running after player
        angryRunRightAnim = new FrameSprite(spriteSheet, 19, 2, position);
        angryRunRightAnim.setFrameOrder(new ArrayList<Integer>(
                                            Arrays.asList(17, 18)));
        angryRunRightAnim.setFrameRate(6);

        angryRunLeftAnim = new FrameSprite(flippedSheet, 19, 2, position);
        angryRunLeftAnim.setFrameOrder(new ArrayList<Integer>(
                                           Arrays.asList(1, 0)));
        angryRunLeftAnim.setFrameRate(6);
        //noticing player coming near
        angryNoticeRightAnim = new BlinkSprite(spriteSheet, 19, 1, position);
        angryNoticeRightAnim.setFrameOrder(new ArrayList<Integer>(
                                               Arrays.asList(16)));
        angryNoticeLeftAnim = new BlinkSprite(flippedSheet, 19, 1, position);
        angryNoticeLeftAnim.setFrameOrder(new ArrayList<Integer>(
                                              Arrays.asList(2)));
        //crash animation
        crashAnim = new FrameSprite(spriteSheet, 19, 3, position);
        crashAnim.setFrameOrder(new ArrayList<Integer>(
                                    Arrays.asList(12, 15, 1)));

        //initial coordinates
        position.x = screen.safeAreaX + ((screen.screenSize.x -
                                          (screen.safeAreaX + screen.paddingRight)) / 2);
        // With the x above, the chicken starts centred in the safe area (safeAreaX 40, width 1000,
        // paddingRight 40 give 40 + 920 / 2 = 500), and y sets the sheet's bottom on the bottom
        // padding.
        position.y = screen.screenSize.y -
                     (screen.paddingBottom + this.spriteSheet.getHeight());

        //hopping mover
        verticalMover = new JumpController(position, 1);
        // Hop controller: each hop rises half the chicken height; update replaces the 500 ms cycle
        // with the behaviour's bird speed before each chain.
        verticalMover.setListener(this);
        verticalMover.setJumpHeight(this.chickenHeight / 2);
        verticalMover.setCycleTime(500);
        //crash mover
        crashMover = new JumpController(position, 2);
        // Crash controller: speed 2.0, a quarter of the chicken height and a 200 ms cycle.
        crashMover.setSpeed(2.0f);
        crashMover.setListener(this);
        crashMover.setJumpHeight(this.chickenHeight / 4);
        crashMover.setCycleTime(200);

        //the get up mover
        getUpMover = new JumpController(position, 3);
        // Its jump height is set in the GettingUp branch of update, scaled by the behaviour's
        // speed multiplier.
        getUpMover.setListener(this);

        getUpMover.setCycleTime(500);
        //horizontal walker
        walker = new Mover(position, screen.screenSize.x, 10, false);
        rightLimit = screen.screenSize.x - (screen.paddingRight + frameWidth);

        timing = game.getLevelControl();
        // Nothing updates or draws until reset() switches to ComeIn.
        state = ChickenState.None;
    }

    /**
     * Called after each rightward move; pins x at rightLimit and calls finish(true) on the hop
     * controller.
     */
    private void clampToRight()
    {
        //stop at the right edge
        if (position.x >= rightLimit)
        {
            position.x = rightLimit;
            verticalMover.finish(true);

            //stand only if no other jump is running
            if (crashMover.isActive() == false && getUpMover.isActive() == false)
            {
                // A running crash or get-up jump keeps its state, so its own Done event in
                // onStateChanged decides what follows.
                state = ChickenState.IdleStanding;
            }
        }
    }

    //check for a threat, at most once per notice delay
    private boolean checkThreat(long time)
    {
        // Asks the detector only when more than the behaviour's rise delay has passed since the
        // last empty check; e.g. delay 1000 and lastCheckTime 5000 skip any time up to 6000. A
        // found threat leaves lastCheckTime unchanged, so the next call asks again at once.
        // threatDetector must be set before any checking state runs.
        if (lastCheckTime < time - timing.getBehavior().getRiseDelay())
        {
            if (threatDetector.hasThreat())
            {
                // Callers treat true as "state already changed" and skip their own setup.
                state = ChickenState.AngryNotice;
                return true;

            }
            else
            {
                lastCheckTime = time;
            }
        }

        return false;
    }

    /**
     * Mirror of clampToRight for the safe-area left edge.
     */
    private void clampToLeft()
    {
        //stop at the left edge
        if (position.x <= screen.safeAreaX)
        {
            position.x = screen.safeAreaX;
            verticalMover.finish(true);

            //stand only if no other jump is running
            if (crashMover.isActive() == false && getUpMover.isActive() == false)
            {
                state = ChickenState.IdleStanding;
            }
        }
    }

    /**
     * Called when an idle timer expires; only IdleSitting and IdleStanding have successors here,
     * and any other state is left unchanged. The perch is asked about the frame's horizontal
     * centre on its top edge.
     */
    private void chooseNextAction()
    {
        //finished sitting, re-open selection
        if (state == ChickenState.IdleSitting)
        {
            //respect perches
            if (perch != null && perch.isOccupied(getCenterPoint()))
            {
                //on a perch there is a 10% chance to get up
                if (RandomUtils.nextIntInRange(0, 100) < 10)
                {
                    state = ChickenState.GettingUp;
                }
                else
                {
                    //else drop another egg
                    state = ChickenState.EggDrop;
                }
            }
            else
            {
                //else get up
                state = ChickenState.GettingUp;
            }
        }
        //finished standing, choose new random action
        else if (state == ChickenState.IdleStanding)
        {
            Point checkPos = new Point(position.x + (frameWidth / 2), position.y);

            if (perch != null && perch.isOccupied(checkPos))
            {
                //80% chance to sit down
                if (RandomUtils.rollPercent(80))
                {
                    state = ChickenState.SitDown;
                }
                else
                {
                    state = ChickenState.DirectionChoosing;
                }

            }
            else
            {
                //no perch here at all
                state = ChickenState.DirectionChoosing;
            }
        }
    }

    /**
     * A new Point each call, at the frame's horizontal centre and top edge; e.g. x 500 with frame
     * 60 gives (530, y).
     */
    private Point getCenterPoint()
    {
        return new Point(position.x + (frameWidth / 2), position.y);
    }

    //calculate what direction to go to, account for edge status
    private boolean shouldFaceRight()
    {
        // Returns true within 50 px of safeAreaX and false past the right threshold. In between,
        // the chance of facing left is x's share of the safe width; e.g. safeAreaX 0, width 1000,
        // paddingRight 0 and x 250 give a 25% chance of left.
        boolean faceIt = true;

        if (position.x > screen.safeAreaX + 50)
        {
            if (position.x < screen.screenSize.x - (frameWidth + screen.safeAreaStartPos))
            {
                //between the edges, the chance to turn left grows to the right
                int percent = (int)((((float)(position.x - screen.safeAreaX) /
                                      (screen.screenSize.x -
                                       (screen.safeAreaX +
                                        screen.paddingRight)))) * 100);

                // Caps the roll at 100 for positions beyond the safe width.
                percent = Math.min(100, percent);

                if (RandomUtils.rollPercent(percent))
                {
                    faceIt = false;
                }
            }
            else //on the edge
            {
                faceIt = false;
            }
        }

        return faceIt;
    }

    /**
     * Spawns one egg below the chicken's centre unless the game is pending or no listener is set;
     * e.g. position (500, 900), frame 60 and height 80 put it at (530, 980).
     */
    private void dropEgg()
    {
        if (game.isPending() == false)
        {
            if (eggListener != null)
            {
                Point origin = new Point(
                    position.x + (frameWidth / 2),
                    position.y + chickenHeight);
                eggListener.spawnEgg(ProjectileType.Egg, origin);
            }
        }
    }

    /**
     * One tick: an expired idle timer first picks the next state. Then the branch for the current
     * state sets up on entry, detected by currentAnim not yet being that branch's sprite, and
     * moves. The hop and crash controllers tick, the animation advances, and a stopped animation
     * applies nextState. Nothing runs while state is None.
     */
    public void update(long time)
    {
        if (state != ChickenState.None)
        {
            // Checked before the branches so the chosen state runs in this same tick.
            if (idleTimerActive && time > idleUntil)
            {
                idleTimerActive = false;
                chooseNextAction();
            }

            if (state == ChickenState.ComeIn)
            {
                // Entry: start at the right screen edge and walk left for the behaviour's hold
                // time while hopping.
                if (currentAnim != hopLeftAnim)
                {
                    facingRight = false;

                    currentAnim = hopLeftAnim;
                    position.x = screen.screenSize.x;
                    walker.setForward(false);
                    walker.setDuration(timing.getBehavior().getHoldTime());
                    walker.reset();

                    //start hopping in
                    if (!verticalMover.isActive())
                    {
                        verticalMover.setCycleTime(timing.getBehavior().getBirdSpeed());
                        verticalMover.jumpFrom(10, time);
                    }
                }

                walker.move(time);
                // Stops at the left edge; onLanded refuses hops once x is no longer right of the
                // safe-area centre.
                clampToLeft();
            }
            //end walk in
            else if (state == ChickenState.IdleSitting)
            {
                // A noticed threat switches to AngryNotice inside checkThreat, so setup is
                // skipped; the same pattern guards the other calm states.
                if (!checkThreat(time))
                {
                    if (currentAnim != sittingAnim)
                    {
                        walker.reset();

                        currentAnim = sittingAnim;

                        //sit until complete
                        idleTimerActive = true;
                        // Sits for the behaviour's spawn delay before chooseNextAction runs.
                        idleUntil = time + timing.getBehavior().getSpawnDelay();
                    }
                }
            }
            else if (state == ChickenState.GettingUp)
            {
                // Starts the get-up jump once; its Up, Down and Done events in onStateChanged swap
                // to the fly and flap sprites and finally set IdleStanding. Height example:
                // chickenHeight 80 and multiplier 1.5 give 60.
                if (!getUpMover.isActive())
                {
                    float distance = chickenHeight / 2f;
                    float  ratio = timing.getBehavior().getSpeedMultiplier();
                    getUpMover.setJumpHeight((int)(distance * ratio));
                    getUpMover.jump(time);

                    walker.setForward(RandomUtils.nextBoolean()); //walk in a random direction
                    walker.setDuration(timing.getBehavior().getMaxTime());
                    walker.reset();
                }

                // While the get-up jump is active, reaching an edge only pins x; the clamp does
                // not change state.
                walker.move(time);

                //clamp on the side it walks to
                if (walker.isForward())
                {
                    clampToRight();
                }
                else
                {
                    clampToLeft();
                }

                // getUpMover is ticked only here, unlike the hop and crash controllers, which tick
                // in every active state.
                getUpMover.tick(time);
            }
            else if (state == ChickenState.IdleStanding)
            {
                if (!checkThreat(time))
                {
                    if (currentAnim != standingAnim)
                    {
                        currentAnim = standingAnim;

                        //stand until complete
                        idleTimerActive = true;
                        // Stands for the behaviour's respawn delay.
                        idleUntil = time + timing.getBehavior().getRespawnDelay();
                    }
                }
            }
            else if (state == ChickenState.DirectionChoosing)
            {
                if (!checkThreat(time))
                {
                    if (currentAnim != directionAnim)
                    {
                        currentAnim = directionAnim;
                        // Direction is chosen once on entry; the toggle sprite plays for the idle
                        // time and, when it stops, nextState starts the matching hop.
                        facingRight = shouldFaceRight();

                        directionAnim.setReverse(facingRight);
                        directionAnim.setDelay(timing.getBehavior().getIdleTime());
                        nextState = facingRight ?
                                    ChickenState.HoppingRight :
                                    ChickenState.HoppingLeft;
                    }
                }
            }
            else if (state == ChickenState.HoppingRight)
            {
                // Entry aims the walker right for the hold time; the hop chain restarts whenever
                // the controller is idle, until its Done event or the right edge sets
                // IdleStanding.
                if (currentAnim != hopRightAnim)
                {
                    facingRight = true;
                    currentAnim = hopRightAnim;
                    walker.setForward(true);
                    walker.setDuration(timing.getBehavior().getHoldTime());
                    walker.reset();
                }

                if (!verticalMover.isActive())
                {
                    verticalMover.setCycleTime(timing.getBehavior().getBirdSpeed());
                    verticalMover.jumpFrom(timing.getBehavior().getBirdsPerWave(), time);
                }

                walker.move(time);
                clampToRight();
            }
            else if (state == ChickenState.HoppingLeft)
            {
                // Mirror of HoppingRight with the flipped sprite and the left edge.
                if (currentAnim != hopLeftAnim)
                {
                    facingRight = false;

                    currentAnim = hopLeftAnim;
                    walker.setForward(false);
                    walker.setDuration(timing.getBehavior().getHoldTime());
                    walker.reset();
                }

                if (!verticalMover.isActive())
                {
                    verticalMover.setCycleTime(timing.getBehavior().getBirdSpeed());
                    verticalMover.jumpFrom(timing.getBehavior().getBirdsPerWave(), time);
                }

                walker.move(time);
                clampToLeft();
            }
            else if (state == ChickenState.SitDown)
            {
                if (!checkThreat(time))
                {
                    if (currentAnim != sitDownAnim)
                    {
                        // Sits once the sprite stops, through nextState.
                        currentAnim = sitDownAnim;
                        sitDownAnim.stop();
                        nextState = ChickenState.IdleSitting;
                    }
                }
            }
            else if (state == ChickenState.EggDrop)
            {
                if (!checkThreat(time))
                {
                    // The three egg sprites share this test, so a running drop is not replaced by
                    // another.
                    if (currentAnim != eggDropAnimA &&
                            currentAnim != eggDropAnimB &&
                            currentAnim != eggDropAnimC)
                    {
                        //choose drop animation randomly
                        int animation = RandomUtils.nextIntInRange(1, 3);

                        if (animation == 1)
                        {
                            currentAnim = eggDropAnimA;
                            eggDropAnimA.stop();
                        }
                        else if (animation == 2)
                        {
                            currentAnim = eggDropAnimB;
                            eggDropAnimB.stop();
                        }
                        else if (animation == 3)
                        {
                            currentAnim = eggDropAnimC;
                            eggDropAnimC.stop();
                        }

                        // When the chosen sprite stops, the end-frame trigger below drops the egg
                        // and then moves to GettingUp.
                        nextState = ChickenState.GettingUp;
                    }
                }
            }
            else if (state == ChickenState.LeftCrash)
            {
                // A crash from the left pushes the chicken right on ten seconds of walker time
                // while the crash controller hops; its Done event sets IdleSitting.
                if (currentAnim != crashAnim)
                {
                    currentAnim = crashAnim;
                    walker.setForward(true);
                    walker.setDuration(10 * 1000);
                    walker.reset();
                }

                if (!crashMover.isActive())
                {
                    //hop backwards
                    crashMover.jumpFrom(3, time);
                }

                walker.move(time);
                clampToRight();
            }
            else if (state == ChickenState.RightCrash)
            {
                // Mirror for a crash from the right, pushed left.
                if (currentAnim != crashAnim)
                {
                    currentAnim = crashAnim;
                    walker.setForward(false);
                    walker.setDuration(10 * 1000);
                    walker.reset();
                }

                if (!crashMover.isActive())
                {
                    //hop backwards
                    crashMover.jumpFrom(3, time);
                }

                walker.move(time);
                clampToLeft();
            }
            else if (state == ChickenState.AngryNotice)
            {
                // Entry faces the sprite toward the threat (right when isThreatNear is true),
                // blinks for the behaviour's fall delay and posts TheftNotice once.
                if (currentAnim != angryNoticeLeftAnim && currentAnim != angryNoticeRightAnim)
                {
                    //look to the threat
                    if (threatDetector.isThreatNear(position))
                    {
                        currentAnim = angryNoticeRightAnim;
                        angryNoticeRightAnim.setDelay(timing.getBehavior().getFallDelay());
                        angryNoticeRightAnim.reset();
                    }
                    else
                    {
                        currentAnim = angryNoticeLeftAnim;
                        angryNoticeLeftAnim.setDelay(timing.getBehavior().getFallDelay());
                        angryNoticeLeftAnim.reset();
                    }

                    game.getLevelControl().post(GameEvent.TheftNotice);
                }

                // Reassigned every tick; taken when the blink sprite stops.
                nextState = ChickenState.AngryRun;
            }
            else if (state == ChickenState.AngryRun)
            {
                // Entry: run toward the threat with a frame rate from the behaviour, post the
                // start event and schedule the end; e.g. crash delay 3000 at time 10000 gives
                // runEndTime 13000.
                if (currentAnim != angryRunLeftAnim && currentAnim != angryRunRightAnim)
                {
                    walker.setDuration(timing.getBehavior().getEggDropTime());

                    //set run direction
                    if (threatDetector.isThreatNear(position))
                    {
                        angryRunRightAnim.setFrameRate(
                            game.getLevelControl().getBehavior().getMaxEggs());
                        currentAnim = angryRunRightAnim;
                        walker.setForward(true);
                    }
                    else
                    {
                        angryRunLeftAnim.setFrameRate(
                            game.getLevelControl().getBehavior().getMaxEggs()
                        );
                        currentAnim = angryRunLeftAnim;
                        walker.setForward(false);
                    }

                    walker.reset();

                    game.getLevelControl().post(GameEvent.ChickenAngryRunStart);
                    angryRunning = true;
                    runEndTime = time + game.getLevelControl().getBehavior().getCrashDelay();
                    angryEndTime = 0;
                }

                walker.move(time);

                //clamp on the side it runs to
                if (currentAnim == angryRunRightAnim)
                {
                    clampToRight();
                }
                else
                {
                    clampToLeft();
                }

                //cut the run short
                if (threatDetector.hasThreat())
                {
                    // True when the run direction matches the side isThreatNear reports. A threat
                    // behind the chicken at 11000 with egg spacing 800 sends it back to
                    // AngryNotice after 11800, which turns it toward the threat.
                    boolean facingThreat =
                        (currentAnim == angryRunRightAnim) == threatDetector.isThreatNear(position);

                    //continue running
                    if (facingThreat)
                    {
                        // Facing the threat clears both timers, so the run lasts as long as the
                        // threat does.
                        runEndTime = 0;
                        angryEndTime = 0;
                    }

                    else if (angryEndTime == 0)
                    {
                        //start the angry end chain
                        angryEndTime = time + timing.getBehavior().getEggSpacing();
                    }
                }
                else
                {
                    //no threat left
                    angryEndTime = 0;

                    //calm down after a while
                    if (runEndTime == 0)
                    {
                        // Scheduled only while unset, so one calm spell counts down from its start
                        // and a returning threat ahead clears it again.
                        runEndTime = time + game.getLevelControl().getBehavior().getPauseDelay();
                    }
                }

                //threat stayed behind for too long
                if (angryEndTime > 0 && time > angryEndTime)
                {
                    //re-examine situation
                    state = ChickenState.AngryNotice;
                }

                // Calming down returns to IdleStanding; the check after the branches then posts
                // ChickenAngryRunStop.
                if (runEndTime > 0 && time > runEndTime)
                {
                    state = ChickenState.IdleStanding;
                }
            }
            else if (state == ChickenState.HideOut)
            {
                // HideOut always shows the standing sprite, whatever was current.
                currentAnim = standingAnim;

                if (hideStartTime + 500 > time)
                {
                    // Linear fade over 500 ms: at 250 ms alpha is 255 - 127.5, truncated to 127.
                    long deltaTime = time - hideStartTime;
                    //decrease alpha over time
                    int alpha = (int)(
                                    255 -
                                    ((float)(255 * deltaTime) / 500));

                    // Alpha stays on standingAnim's paint, and reset() puts it back to 255.
                    currentAnim.getPaint().setAlpha(alpha);
                }
                else
                {
                    //fully faded out
                    state = ChickenState.None;
                }
            }

            //trigger listeners/events
            verticalMover.tick(time);
            // Ticked in every state but None, so their callbacks may change state after the branch
            // above ran; the new branch runs on the next tick.
            crashMover.tick(time);

            currentAnim.update(time);

            // Posts the stop event once, however the run ended: calm-down, edge, collision or
            // AngryNotice.
            if (angryRunning && state != ChickenState.AngryRun)
            {
                game.getLevelControl().post(GameEvent.ChickenAngryRunStop);
                angryRunning = false;
            }

            //end frame trigger
            if (currentAnim.isStopped() && !currentAnim.isEnded())
            {
                // Checked before nextState is applied, because afterwards state is GettingUp and
                // no egg would drop.
                if (state == ChickenState.EggDrop)
                {
                    dropEgg();
                }

                if (nextState != null)
                {
                    state = nextState;
                    nextState = null;
                }
            }
        }
    }
    /**
     * Draws only the current sprite, at the shared position.
     */
    public void draw(Canvas canvas)
    {
        if (state != ChickenState.None)
        {
            currentAnim.draw(canvas);
        }
    }
    /**
     * Callback from the jump controllers. Id 1 shows hop frames 0, 1 and 2 on the side faced and
     * ends in IdleStanding. Id 2 steps the crash sprite through the same frames and ends in
     * IdleSitting. Id 3 swaps to flying, then flapping, and ends in IdleStanding.
     */
    @Override
    public void onStateChanged(JumpState event, int id)
    {
        if (id == 1) //jump animation
        {
            if (event == JumpState.Up)
            {
                if (facingRight)
                {
                    hopRightAnim.setFrame(0);
                }
                else
                {
                    hopLeftAnim.setFrame(0);
                }
            }
            else if (event == JumpState.TopArea)
            {
                if (facingRight)
                {
                    hopRightAnim.setFrame(1);
                }
                else
                {
                    hopLeftAnim.setFrame(1);
                }
            }
            else if (event == JumpState.Down)
            {
                if (facingRight)
                {
                    hopRightAnim.setFrame(2);
                }
                else
                {
                    hopLeftAnim.setFrame(2);
                }
            }
            else if (event == JumpState.Done)
            {
                state = ChickenState.IdleStanding;
            }
        }
        else if (id == 2) //corner crash animation
        {
            if (event == JumpState.Up)
            {
                if (facingRight)
                {
                    crashAnim.setFrame(0);
                }
                else
                {
                    crashAnim.setFrame(0);
                }
            }
            else if (event == JumpState.TopArea)
            {
                if (facingRight)
                {
                    crashAnim.setFrame(1);
                }
                else
                {
                    crashAnim.setFrame(1);
                }
            }
            else if (event == JumpState.Down)
            {
                if (facingRight)
                {
                    crashAnim.setFrame(2);
                }
                else
                {
                    crashAnim.setFrame(2);
                }
            }
            else if (event == JumpState.Done)
            {
                // After a crash the chicken sits, so chooseNextAction may lead to an egg drop if
                // it is on a perch.
                state = ChickenState.IdleSitting;
            }
        }
        else if (id == 3) //getting up events
        {
            if (event == JumpState.Up)
            {
                currentAnim = flyAnim;
            }
            else if (event == JumpState.Down)
            {
                //landing from the fly phase doubles the walk duration
                if (currentAnim == flyAnim)
                {
                    // Only the first Down after flying doubles the walk; flapAnim is current
                    // afterwards, so later Downs keep the duration.
                    walker.setDuration(2 * timing.getBehavior().getMaxTime());
                }

                currentAnim = flapAnim;

            }
            else if (event == JumpState.Done)
            {
                state = ChickenState.IdleStanding;
            }
        }
    }
    /**
     * Must be set before any state that checks threats runs, since those calls are not
     * null-guarded.
     */
    public void setThreatDetector(TouchFilter detector)
    {
        threatDetector = detector;
    }
    /**
     * Any collision stops the idle timer and a running hop. Only a priority 1 object that hits
     * while isRunning() starts a crash.
     */
    @Override
    public void onCollision(Hittable object, CrashSide side)
    {
        //cancel the idle timer
        idleTimerActive = false;

        //cancel any jumping
        if (verticalMover.isActive())
        {
            // The hop chain is cut whatever hit the chicken.
            verticalMover.finish(false);
        }

        // isRunning() is false in crash, fade and None, so a second hit during a crash does not
        // restart it.
        if (object.getPriority() == 1 && isRunning())
        {
            state = (side == CrashSide.RightSideCrash) ?
                    ChickenState.RightCrash :
                    ChickenState.LeftCrash;

            // The mood is raised only while the game is not pending, the same gate dropEgg uses.
            if (!game.isPending())
            {
                game.getLevelControl().raiseMood();
            }
        }
    }
    public void setPerch(PointChecker checker)
    {
        perch = checker;
    }
    /**
     * Receives spawnEgg with the egg's origin; dropEgg does nothing while this is null.
     */
    public void setEggListener(ClickListener listener)
    {
        eggListener = listener;
    }
    /**
     * Asked by the controllers when a jump lands; only id 1 is judged, and other ids get true.
     * During ComeIn a hop counts only while x is right of the safe-area centre. Otherwise it is
     * refused when checkThreat finds a threat, which also switches to AngryNotice. ChickenHop is
     * posted only for accepted hops.
     */
    @Override
    public boolean onLanded(int id)
    {
        boolean result = true;

        if (id == 1) //vertical
        {
            //while coming in, only allow the hop in the right half
            if (state == ChickenState.ComeIn)
            {
                result = position.x > screen.safeAreaX +
                         ((screen.screenSize.x -
                           (screen.safeAreaX +
                            screen.paddingRight)) / 2);
            }
            //deny the hop when a threat is noticed
            else
            {
                result = !checkThreat(System.currentTimeMillis());
            }

            if (result)
            {
                game.getLevelControl().post(GameEvent.ChickenHop);
            }
        }

        return result;
    }
    /**
     * Delegates to the current sprite.
     */
    @Override
    public boolean hitTest(int x, int y)
    {
        return currentAnim.hitTest(x, y);
    }
    /**
     * A hit from another object of priority 2 does not start a crash, since onCollision reacts
     * only to priority 1.
     */
    @Override
    public int getPriority()
    {
        return 2;
    }
    /**
     * Returns the same Rect each call, refilled from the current position, so a caller must copy
     * it to keep a value across calls.
     */
    @Override
    public Rect getBounds()
    {
        if (bounds == null)
        {
            bounds = new Rect(position.x, position.y,
                              position.x + frameWidth, position.y + chickenHeight);
        }
        else
        {
            bounds.set(position.x, position.y,
                       position.x + frameWidth, position.y + chickenHeight);
        }

        return bounds;
    }
    @Override
    public boolean isRunning()
    {
        return state != ChickenState.LeftCrash
               && state != ChickenState.RightCrash
               && state != ChickenState.HideOut
               && state != ChickenState.None;
    }
    /**
     * Restores the full opacity a previous fade left on standingAnim and starts the entry walk
     * from the right.
     */
    @Override
    public void reset()
    {
        standingAnim.getPaint().setAlpha(255);
        state = ChickenState.ComeIn;
    }
    /**
     * start and stop both begin the 500 ms fade; update sets None when it ends, after which isDone
     * reports true.
     */
    @Override
    public void start()
    {
        hideStartTime = System.currentTimeMillis();
        state = ChickenState.HideOut;
    }
    @Override
    public void stop()
    {
        hideStartTime = System.currentTimeMillis();
        state = ChickenState.HideOut;
    }
    @Override
    public boolean isDone()
    {
        return state == ChickenState.None;
    }
    /**
     * True only during the fade.
     */
    @Override
    public boolean isBusy()
    {
        return state == ChickenState.HideOut;
    }
}
