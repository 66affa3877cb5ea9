/*
 * Moves a shared Point's y through jumps: jumpFrom or jump starts one only while the state is
 * Done, and tick, called with the game time, computes y and the JumpState from the time since
 * launch. Every state change goes to the listener with this controller's index, and at each
 * landing the listener's onLanded decides whether the chain goes on; with no listener the chain
 * ends.
 */
package com.briritor.chickensrevenge.a;

import android.graphics.Point;

/**
 * Drives point.y along a sine arc of the given height over cycleTime ms, optionally finishing each
 * jump with a linear gravity fall, and repeats up to count times.
 */
public class JumpController {
  private final int index;
  private Point point;
  private boolean active;
  private boolean fastDropping;
  private long startTime;
  /**
   * baseY is read from the constructor's point only; setPoint leaves it and targetY unchanged.
   */
  private int baseY;
  private int targetY;
  private int baseHeight = 200;
  private int height = baseHeight;
  private int cycleTime = 400;
  private boolean endless;
  private boolean useGravity = false;
  private long gravityStartTime = 0;
  private float gravity = .05f;
  private float speedScale = 1.0f;
  private int count = 1;
  private int totalJumps;
  private JumpState state = JumpState.Done;
  private boolean started;
  private JumpListener listener;

  public JumpController(Point point, int index) {
    this.point = point;
    this.index = index;
    baseY = this.point.y;
    targetY = baseY;
  }

  private void setState(JumpState value) {
    if (state != value) {
      state = value;
      if (listener != null) {
        listener.onStateChanged(state, index);
      }
      // active changes only on a real state change, and tick does nothing while it is false.
      active = state != JumpState.Done;
    }
  }

  private void launch(int jumpCount, long gameTime) {
    fastDropping = false;
    gravityStartTime = 0;
    startTime = gameTime;
    count = jumpCount;
    height = baseHeight;
    // Later jumps in a chain shrink: with speedScale 2 and a chain of 3, heights go 200, 100, 50
    // as slowJumps goes 0, 1, 2, so the first jump is never scaled.
    if (speedScale != 1.0f) {
      int slowJumps = totalJumps - jumpCount;
      if (slowJumps > 0) {
        float scale = (slowJumps * speedScale);
        height = (int) (height / scale);
      }
    }

    // Already in the air: fall back down instead of starting a new arc.
    if (point.y + 10 < baseY) {
      setState(JumpState.Down);
      // Before start(), a mid-air launch is not a fast drop, and tick moves y onto the normal arc
      // from baseY.
      if (started) {
        fastDropping = true;
      }
      totalJumps++;
    } else {
      setState(JumpState.Up);
    }
  }

  public void start() {
    started = true;
  }

  public void setPoint(Point value) {
    point = value;
  }

  public void setListener(JumpListener value) {
    listener = value;
  }

  public void setEndless(boolean value) {
    endless = value;
  }

  public void setSpeed(float value) {
    speedScale = value;
  }

  public void setGravity(int targetY, float gravityValue) {
    useGravity = true;
    this.targetY = targetY;
    gravity = gravityValue;
  }

  public void jumpFrom(int count, long gameTime) {
    if (state == JumpState.Done) {
      totalJumps = count;
      launch(count, gameTime);
    }
  }

  public void jump(long gameTime) {
    jumpFrom(1, gameTime);
  }

  public boolean isActive() {
    return active;
  }

  public void finish(boolean reset) {
    if (reset) {
      point.y = targetY;
    }
    setState(JumpState.Done);
  }

  public void tick(long gameTime) {
    if (active) {
      long elapsedTime = gameTime - startTime;
      float angle;
      int yOffset;

      if (fastDropping) {
        // Pinning the angle at 120 makes the state checks below treat a fast drop as past the top.
        angle = 120;
      } else {
        angle = ((float) elapsedTime / cycleTime)
            * 180;
      }

      // Past the top of the sine arc, gravity (or a fast drop) takes over.
      if (fastDropping || (useGravity && angle > 100)) {
        if (gravityStartTime == 0) {
          gravityStartTime = gameTime;
        }
        long gravityTime = gameTime - gravityStartTime;
        float limit = .1f;
        if (!fastDropping) {
          limit = gravity;
        }
        // fallDepth is added on every tick and grows with time, so the fall speeds up; with
        // gravity .05, 200 ms in, each tick moves y down 10 px.
        float fallDepth = (limit * gravityTime);
        point.y += (int) fallDepth;
      } else {
        double rad = Math.toRadians(angle);
        // With cycleTime 400 the peak comes at 200 ms, and at 400 ms the angle is 180 and y is
        // back at baseY.
        yOffset = (int) ((Math.sin(rad) * height));
        point.y = baseY - yOffset;
      }

      if (angle < 80) {
        setState(JumpState.Up);
      } else if (angle >= 80 && angle <= 100) {
        setState(JumpState.TopArea);
      } else if (point.y >= targetY) {
        point.y = targetY;
        if (listener != null && listener.onLanded(index)) {
          if (!endless) {
            // While endless, landings do not use up jumps, so the chain keeps bouncing.
            count--;
          }
          if (count <= 0) {
            setState(JumpState.Done);
          } else {
            launch(count, gameTime);
          }
        } else {
          setState(JumpState.Done);
        }
      } else {
        setState(JumpState.Down);
      }
    }
  }

  /**
   * Sets cycleTime, the duration of a full arc in ms.
   */
  public void setCycleTime(int value) {
    cycleTime = value;
  }

  public void setJumpHeight(int value) {
    // launch restores height from baseHeight, so both are set to keep the value for later jumps.
    height = value;
    baseHeight = value;
  }
}
