package com.briritor.chickensrevenge.b;

/**
 * Bounded counter with a step and limit that notifies a ValueListener.
 */
public interface Controller {
  int getAmmo();

  void addScore(int amount);

  void loseLife();

  void setProgressListener(ValueListener listener);

  void consumeAmmo(int amount);

  int getLives();

  void increaseLevel();

  void decreaseLevel();

  int getLevel();
}
