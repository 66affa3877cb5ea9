package com.briritor.chickensrevenge.utils;

import java.util.Random;

/**
 * Random values for the game's timings and choices.
 */
public class RandomUtils {
    private static final Random random = new Random();

    /** A value from min to max, both ends included **/
    public static int nextIntInRange(int min, int max) {
        // max must be at least min, or nextInt throws. For example, (3, 5) gives 3 + nextInt(3),
        // so 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    /** True with a chance of percent in a hundred **/
    public static boolean rollPercent(int percent) {
        // 0 never holds; 100 or more always holds.
        return random.nextInt(100) < percent;
    }
}
