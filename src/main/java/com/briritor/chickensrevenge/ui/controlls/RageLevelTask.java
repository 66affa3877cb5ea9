/*
 * Carries one rage level so that running it on the main thread passes the value to
 * RageIndicator.setRageLevel.
 */
package com.briritor.chickensrevenge.ui.controlls;

class RageLevelTask implements Runnable {
    final RageIndicator indicator;
    final int level;

    RageLevelTask(RageIndicator indicator, int level) {
        this.indicator = indicator;
        this.level = level;
    }

    @Override
    public void run() {
        indicator.setRageLevel(level);
    }
}
