/*
 * Hardest tuning values for GameState: the longest delays and times of the five difficulty
 * classes, a speed multiplier of 1 and the fewest eggs (5). Getters built on RandomUtils draw a
 * new value on each call.
 */
package com.briritor.chickensrevenge.difficulty;

import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.utils.RandomUtils;

public class HardestDifficulty implements GameState
{
    @Override
    public long getSpawnDelay() { return RandomUtils.nextIntInRange(2000, 3000); }

    @Override
    public long getRespawnDelay() { return RandomUtils.nextIntInRange(500, 2000); }

    /**
     * This is the only level whose wave can hold a single bird; the other levels start at 2 or 3.
     */
    @Override
    public int getBirdsPerWave() { return RandomUtils.nextIntInRange(1, 5); }

    @Override
    public int getBirdSpeed() { return 500; }

    @Override
    public int getHoldTime() { return 6000; }

    @Override
    public int getIdleTime() { return 3500; }

    @Override
    public int getMaxTime() { return 10000; }

    @Override
    public float getSpeedMultiplier() { return 1f; }

    @Override
    public int getRiseDelay() { return 500; }

    @Override
    public int getFallDelay() { return 600; }

    @Override
    public int getEggDropTime() { return 450; }

    @Override
    public int getCrashDelay() { return RandomUtils.nextIntInRange(500, 600); }

    @Override
    public int getEggSpacing() { return RandomUtils.nextIntInRange(600, 800); }

    @Override
    public int getMaxEggs() { return 5; }

    @Override
    public int getPauseDelay() {
        return 750;
    }
}
