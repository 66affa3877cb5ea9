/*
 * Carries one score so that running it on the main thread passes the value to
 * ScorePresenter.setScore.
 */
package com.briritor.chickensrevenge.ui.controlls;

class ScoreTask implements Runnable {
    final ScorePresenter presenter;
    final int score;

    ScoreTask(ScorePresenter presenter, int score) {
        this.presenter = presenter;
        this.score = score;
    }

    @Override
    public void run() {
        presenter.setScore(score);
    }
}
