package com.briritor.chickensrevenge.b;

/**
 * The chicken's behaviour preset for one mood: its timings, speeds and limits.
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
