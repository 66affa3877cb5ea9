package com.briritor.chickensrevenge.b;

/**
 * Read-only snapshot of score, level, lives and wave counters for a running game.
 */
public interface GameState {
  long getStartTime();

  long getElapsedTime();

  int getScore();

  int getLevel();

  int getCoins();

  int getLives();

  int getCombo();

  float getSpeedMultiplier();

  int getEggsCaught();

  int getEggsMissed();

  int getMaxMisses();

  int getWaveIndex();

  int getTargetScore();

  int getRemaining();

  int getBonus();
}
