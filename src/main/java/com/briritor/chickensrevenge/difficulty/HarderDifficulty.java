/*
 * Harder tuning values for GameState. Every value lies between Hard's and Hardest's or equals one
 * of them: speed multiplier 1.3, at most 6 eggs. Getters built on RandomUtils draw a new value on
 * each call.
 */
package com.briritor.chickensrevenge.difficulty;

import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.utils.RandomUtils;

public class HarderDifficulty implements GameState
{
    @Override
    public long getSpawnDelay() { return RandomUtils.nextIntInRange(1500, 2800); }

    @Override
    public long getRespawnDelay() { return RandomUtils.nextIntInRange(400, 1750); }

    @Override
    public int getBirdsPerWave() { return RandomUtils.nextIntInRange(2, 5); }

    @Override
    public int getBirdSpeed() { return 450; }

    @Override
    public int getHoldTime() { return 5000; }

    @Override
    public int getIdleTime() { return 3250; }

    @Override
    public int getMaxTime() { return 9000; }

    @Override
    public float getSpeedMultiplier() { return 1.3f; }

    @Override
    public int getRiseDelay() { return 450; }

    @Override
    public int getFallDelay() { return 500; }

    @Override
    public int getEggDropTime() { return 400; }

    /**
     * The crash delay range 500–600 is the same as Hardest's.
     */
    @Override
    public int getCrashDelay() { return RandomUtils.nextIntInRange(500, 600); }

    @Override
    public int getEggSpacing() { return RandomUtils.nextIntInRange(500, 700); }

    @Override
    public int getMaxEggs() { return 6; }

    @Override
    public int getPauseDelay() {
        return 600;
    }
}
