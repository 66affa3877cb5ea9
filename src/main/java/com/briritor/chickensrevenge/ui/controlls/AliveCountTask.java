/*
 * Carries one alive count so that running it on the main thread passes the value to
 * ScorePresenter.setAliveCount.
 */
package com.briritor.chickensrevenge.ui.controlls;

class AliveCountTask implements Runnable {
    final int aliveCount;
    final ScorePresenter presenter;

    AliveCountTask(ScorePresenter presenter, int aliveCount) {
        this.presenter = presenter;
        this.aliveCount = aliveCount;
    }

    @Override
    public void run() {
        presenter.setAliveCount(aliveCount);
    }
}
