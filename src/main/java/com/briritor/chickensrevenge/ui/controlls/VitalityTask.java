/*
 * Carries one vitality value so that running it on the main thread passes it to
 * ScorePresenter.setVitality.
 */
package com.briritor.chickensrevenge.ui.controlls;

class VitalityTask implements Runnable {
    final int vitality;
    final ScorePresenter presenter;

    VitalityTask(ScorePresenter presenter, int vitality) {
        this.presenter = presenter;
        this.vitality = vitality;
    }

    @Override
    public void run() {
        presenter.setVitality(vitality);
    }
}
