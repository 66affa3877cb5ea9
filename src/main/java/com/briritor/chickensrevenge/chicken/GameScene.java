/*
 * Builds one round's scene: it clears the GameManager's entities, creates the spawners, egg
 * manager, rabbit, HUD and chicken, and wires the chicken to the egg manager and rabbit. update
 * ticks every part with one wall-clock time until the dispatcher's update returns false, after
 * which the scene stays stopped. draw clears the canvas and paints back to front, from clouds to
 * HUD. reset and unregisterListeners are its Pausable hooks, and the scene registers itself as the
 * dispatcher's end callback.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.b.Pausable;

public class GameScene implements Pausable {
    private final Chicken chicken;
    private final BirdSpawner birdSpawner;
    private final CloudSpawner cloudSpawner;
    private final EggManager eggManager;
    private final Rabbit rabbit;
    private final HudOverlay hudLayer;
    private final GameManager dispatcher;
    private final EnergyMeter energyMeter;
    private boolean stopped;

    public GameScene(Context context) {
        this.stopped = false;
        this.dispatcher = GameManager.getInstance();
        this.dispatcher.clearEntities();
        this.energyMeter = EnergyMeter.getInstance();
        this.cloudSpawner = new CloudSpawner(context);
        this.eggManager = new EggManager(context);
        this.birdSpawner = new BirdSpawner(context);
        this.rabbit = new Rabbit(context);
        this.hudLayer = new HudOverlay(context);
        this.chicken = new Chicken(context);
        // The egg manager serves both as the chicken's egg listener and as its perch.
        this.chicken.setEggListener(this.eggManager);
        this.chicken.setThreatDetector(this.rabbit);
        this.chicken.setPerch(this.eggManager);
        this.dispatcher.setEndCallback(this);
        this.stopped = false;
    }

    @Override
    public void reset() {
        // These states are static and shared, so they must be set back to None for a fresh round.
        Chicken.state = ChickenState.None;
        Rabbit.state = RabbitState.None;
        this.eggManager.clear();
        this.cloudSpawner.clear();
        this.birdSpawner.clear();
    }

    public void draw(Canvas canvas) {
        if (!this.stopped) {
            // Clears to transparent rather than painting a background colour.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.cloudSpawner.draw(canvas);
            this.birdSpawner.draw(canvas);
            this.rabbit.draw(canvas);
            this.eggManager.draw(canvas);
            this.chicken.draw(canvas);
            this.hudLayer.draw(canvas);
        }
    }

    @Override
    public void unregisterListeners() {
        if (this.rabbit != null) {
            this.dispatcher.removeSoundEvent(this.rabbit);
            this.dispatcher.unregisterSprite(this.rabbit);
        }

        if (this.chicken != null) {
            this.dispatcher.removeSoundEvent(this.chicken);
            this.dispatcher.unregisterSprite(this.chicken);
        }
    }

    public void update() {
        // One timestamp shared by every part keeps their timing in step within a frame.
        long now = System.currentTimeMillis();
        // Once the dispatcher reports the round over, stopped stays true and both update and draw
        // stop for good.
        if (!this.stopped && this.dispatcher.update(now)) {
            this.cloudSpawner.update(now);
            this.birdSpawner.update(now);
            this.chicken.update(now);
            this.rabbit.update(now);
            this.eggManager.update(now);
            // Energy drains after the entities have updated, so this frame's poses use the value
            // from before the drain.
            this.energyMeter.drain(now);
        } else {
            this.stopped = true;
        }
    }
}
