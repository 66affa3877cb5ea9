/*
 * Runs the game on a SurfaceView. When the surface appears, it sizes the shared layout, sets the
 * energy recharge rate, loads sprites, builds a GameScene, loads the level and starts a
 * GameLoopThread, which is given both the holder and this panel. update and render forward to the
 * scene, so they only work once surfaceCreated has set world. Touches drive two shared singletons:
 * a two-finger press sets the jump flag on GameManager, and lifting the last finger steps
 * EnergyMeter up or down depending on the screen half.
 */
package com.briritor.chickensrevenge.ui.controlls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briritor.chickensrevenge.chicken.GameScene;
import com.briritor.chickensrevenge.game2.GameLoopThread;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.utils.ScreenUtils;

/**
 * Surface view that hosts the game loop thread, forwards update and render calls to the scene, and
 * turns touches into jumps and energy changes.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Replaced by a new thread when absent or terminated, because a Java Thread can only be
     * started once.
     */
    private GameLoopThread gameThread;
    /**
     * Track the first finger (ACTION_DOWN) and any extra finger (ACTION_POINTER_DOWN) separately;
     * a jump needs both to be set.
     */
    private boolean firstPointerDown, secondPointerDown;
    private GameManager gameManager;
    private String avgFps;
    private GameScene world;
    private final Context context;
    private final Point screenSize;

    public GamePanel(Context context) {
        this(context, null);
    }

    public GamePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        getHolder().addCallback(this);
        // Draws the surface above the window and, with the transparent format, lets views behind
        // show through pixels the game leaves clear.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Device screen size, used to split finger lifts into left and right halves.
        screenSize = ScreenUtils.getScreenSize(context);
        gameManager = GameManager.getInstance();

        // Let the panel take focus
        setFocusable(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Update values
        ScreenLayout layout = ScreenLayout.getInstance();
        // The layout is updated first because the recharge rate below reads layout.screenSize.
        layout.updateLayout(context,getWidth(), getHeight());
        final EnergyMeter energy = EnergyMeter.getInstance();
        // Integer division: a 1080-pixel-wide layout gives a rate of 216.
        energy.setRechargeRate(layout.screenSize.x / 5);

        // Load sprites
        SpriteCache.getInstance().loadBitmaps(context);

        // Get world
        world = new GameScene(context);

        // Load data
        gameManager.loadLevel();

        //Start game thread
        if (gameThread == null || gameThread.getState() == Thread.State.TERMINATED) {
            gameThread = new GameLoopThread(getHolder(), this);
        }
        gameThread.setRunning(true);
        gameThread.start();
    }

    /**
     * Clears the running flag and blocks until the loop thread ends; if join is interrupted the
     * loop repeats, so this returns only after the thread has finished.
     */
    private void stopGameThread() {
        boolean retry = true;
        while (retry) {
            try {
                gameThread.setRunning(false);
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Runs before the surface is released and blocks until the loop thread has ended.
        stopGameThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // NOOP
    }

    /**
     * Forwards to the scene built in surfaceCreated; world is null before the surface first
     * exists.
     */
    public void update() {
        world.update();
    }

    public void render(Canvas canvas) {
        world.draw(canvas);
    }

    /**
     * Only clears the running flag without waiting for the thread; a later surfaceCreated starts a
     * fresh thread if this one has terminated.
     */
    public void pause() {
        if (gameThread != null) {
            gameThread.setRunning(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Two fingers down at once make the rabbit jump, whichever finger lands first.
            case MotionEvent.ACTION_DOWN:
                firstPointerDown = true;
                if (secondPointerDown) {
                    gameManager.setJumpPressed(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerDown = true;
                if (firstPointerDown) {
                    gameManager.setJumpPressed(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger on the right half of the screen steps energy up and on
                // the left half steps it down; either lift also ends the jump press.
                if ((int) event.getX() > screenSize.x / 2) {
                    // Example: on a 1080-pixel-wide screen, a lift at x 600 steps up and a lift at
                    // x 540 steps down, since the test is strictly greater than 540.
                    EnergyMeter.getInstance().stepUp();
                } else {
                    EnergyMeter.getInstance().stepDown();
                }

                firstPointerDown = false;
                gameManager.setJumpPressed(false);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                secondPointerDown = false;
                gameManager.setJumpPressed(false);
                break;
        }

        // Consuming every event keeps Android delivering the later pointer and up events of the
        // same gesture.
        return true;
    }

    public void setAvgFps(String avgFps) {
        this.avgFps = avgFps;
    }
}
