package com.briritor.chickensrevenge.b;

/**
 * Read-only snapshot of score, level, lives and wave counters for a running game.
 */
public interface GameState {
  long getSpawnDelay();

  long getRespawnDelay();

  int getBirdsPerWave();

  int getBirdSpeed();

  int getHoldTime();

  int getIdleTime();

  int getMaxTime();

  float getSpeedMultiplier();

  int getRiseDelay();

  int getFallDelay();

  int getEggDropTime();

  int getCrashDelay();

  int getEggSpacing();

  int getMaxEggs();

  int getPauseDelay();
}
