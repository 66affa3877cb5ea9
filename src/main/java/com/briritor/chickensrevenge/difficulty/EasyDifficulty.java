/*
 * Easy tuning values for GameState: the shortest delays and times of the five difficulty classes,
 * the largest speed multiplier (2.5) and the most eggs (10).
 */
package com.briritor.chickensrevenge.difficulty;

import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.utils.RandomUtils;

public class EasyDifficulty implements GameState
{
    @Override
    public long getSpawnDelay() {
        // Each call to a randomized getter draws a fresh value, so a caller that needs the same
        // value across frames must keep the result.
        return RandomUtils.nextIntInRange(750, 1000);
    }

    @Override
    public long getRespawnDelay() {
        return RandomUtils.nextIntInRange(250, 500);
    }

    @Override
    public int getBirdsPerWave() {
        // Birds per wave starts at 3, higher than the lower bound of any other level.
        return RandomUtils.nextIntInRange(3, 5);
    }

    @Override
    public int getBirdSpeed() {
        return 300;
    }

    @Override
    public int getHoldTime() {
        return 3000;
    }

    @Override
    public int getIdleTime() {
        return 2000;
    }

    @Override
    public int getMaxTime() {
        return 5000;
    }

    @Override
    public float getSpeedMultiplier() {
        return 2.5f;
    }

    @Override
    public int getRiseDelay() {
        return 250;
    }

    @Override
    public int getFallDelay() {
        return 250;
    }

    @Override
    public int getEggDropTime() {
        return 280;
    }

    @Override
    public int getCrashDelay() { return RandomUtils.nextIntInRange(250, 300); }

    @Override
    public int getEggSpacing() { return RandomUtils.nextIntInRange(250, 300); }

    @Override
    public int getMaxEggs() { return 10; }

    @Override
    public int getPauseDelay() {
        return 250;
    }
}
