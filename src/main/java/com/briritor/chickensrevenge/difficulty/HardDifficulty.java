/*
 * Hard tuning values for GameState. Every value lies between Normal's and Harder's or equals one
 * of them; for example, the speed multiplier is 1.8, between 2.2 and 1.3. Getters built on
 * RandomUtils return a new value on each call.
 */
package com.briritor.chickensrevenge.difficulty;

import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.utils.RandomUtils;

public class HardDifficulty implements GameState
{
    @Override
    public long getSpawnDelay() { return RandomUtils.nextIntInRange(1400, 2200); }

    /**
     * The respawn delay spans 300–1500, a wider spread than Normal's 300–800.
     */
    @Override
    public long getRespawnDelay() { return RandomUtils.nextIntInRange(300, 1500); }

    @Override
    public int getBirdsPerWave() { return RandomUtils.nextIntInRange(2, 5); }

    @Override
    public int getBirdSpeed() { return 400; }

    @Override
    public int getHoldTime() { return 4500; }

    @Override
    public int getIdleTime() { return 2800; }

    @Override
    public int getMaxTime() { return 8000; }

    @Override
    public float getSpeedMultiplier() { return 1.8f; }

    @Override
    public int getRiseDelay() { return 400; }

    @Override
    public int getFallDelay() { return 400; }

    @Override
    public int getEggDropTime() { return 350; }

    @Override
    public int getCrashDelay() { return RandomUtils.nextIntInRange(400, 500); }

    @Override
    public int getEggSpacing() { return RandomUtils.nextIntInRange(400, 600); }

    @Override
    public int getMaxEggs() { return 7; }

    @Override
    public int getPauseDelay() {
        return 450;
    }
}
