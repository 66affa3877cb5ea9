/*
 * Normal tuning values for GameState. Every value lies between Easy's and Hard's; for example, the
 * maximum egg count is 8, between 10 and 7. Getters built on RandomUtils draw a new value on each
 * call.
 */
package com.briritor.chickensrevenge.difficulty;

import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.utils.RandomUtils;

public class NormalDifficulty implements GameState
{
    @Override
    public long getSpawnDelay() { return RandomUtils.nextIntInRange(1250, 2000); }

    /**
     * The respawn delay is drawn from 300–800, compared with Easy's 250–500.
     */
    @Override
    public long getRespawnDelay() { return RandomUtils.nextIntInRange(300, 800); }

    @Override
    public int getBirdsPerWave() { return RandomUtils.nextIntInRange(2, 5); }

    @Override
    public int getBirdSpeed() { return 350; }

    @Override
    public int getHoldTime() { return 4000; }

    @Override
    public int getIdleTime() { return 2500; }

    @Override
    public int getMaxTime() { return 6500; }

    @Override
    public float getSpeedMultiplier() { return 2.2f; }

    @Override
    public int getRiseDelay() { return 350; }

    @Override
    public int getFallDelay() { return 300; }

    @Override
    public int getEggDropTime() { return 320; }

    @Override
    public int getCrashDelay() { return RandomUtils.nextIntInRange(300, 400); }

    @Override
    public int getEggSpacing() { return RandomUtils.nextIntInRange(300, 500); }

    @Override
    public int getMaxEggs() { return 8; }

    @Override
    public int getPauseDelay() {
        return 350;
    }
}
