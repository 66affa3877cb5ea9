package com.briritor.chickensrevenge.b;

/**
 * A game's progress: score, vitality (ammo), lives and mood level, reported to a ValueListener.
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
