/*
 * Drives the game at about 30 frames per second on its own thread. Each pass locks the holder's
 * canvas, lets the panel update and draw while holding a lock on the holder, posts the canvas,
 * then sleeps out what is left of the frame. The loop goes on while the volatile running flag is
 * set, so another thread ends it with setRunning(false). Once a second it hands the measured frame
 * rate to the panel as text.
 */
package com.briritor.chickensrevenge.game2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.briritor.chickensrevenge.ui.controlls.GamePanel;

/**
 * Game loop: updates and renders the panel at a steady frame rate while running.
 */
public class GameLoopThread extends Thread {
    private static final int FRAMES_PER_SECOND = 30;
    /**
     * Integer division gives 1000 / 30 = 33 ms, so the loop aims a little above 30 frames a
     * second.
     */
    private static final long FRAME_TIME = 1000 / FRAMES_PER_SECOND;

    private final SurfaceHolder holder;
    private final GamePanel panel;
    /**
     * Volatile, so a setRunning(false) from another thread is seen at the loop's next check.
     */
    private volatile boolean running;

    public GameLoopThread(SurfaceHolder holder, GamePanel panel) {
        this.holder = holder;
        this.panel = panel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        long measureStart = System.currentTimeMillis();
        int frames = 0;

        while (running) {
            long frameStart = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                synchronized (holder) {
                    // The panel is updated even when no canvas could be locked; only the drawing
                    // is skipped then.
                    panel.update();
                    if (canvas != null) {
                        panel.render(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Sleep out the rest of the frame
            long sleepTime = FRAME_TIME - (System.currentTimeMillis() - frameStart);
            if (sleepTime > 0) {
                try {
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    // the loop checks running again
                }
            }

            frames++;
            long elapsed = System.currentTimeMillis() - measureStart;
            if (elapsed >= 1000) {
                // Worked example: 31 frames counted over 1020 ms give 31 * 1000 / 1020 = 30, since
                // the division drops the fraction.
                panel.setAvgFps(String.valueOf(frames * 1000 / elapsed));
                frames = 0;
                measureStart = System.currentTimeMillis();
            }
        }
    }
}
