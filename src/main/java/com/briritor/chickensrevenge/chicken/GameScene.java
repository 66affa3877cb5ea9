package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.b.Pausable;

/**
 * Owns the layers of one game screen and drives their update and draw in a fixed order.
 */
public class GameScene implements Pausable {
    private final Chicken inputLayer;
    private final BirdSpawner groundLayer;
    private final CloudSpawner backgroundLayer;
    private final EggManager eggLayer;
    private final Rabbit nestLayer;
    private final HudOverlay hudLayer;
    private final GameManager dispatcher;
    private final EnergyMeter chicken;
    private boolean paused;

    public GameScene(Context context) {
        this.paused = false;
        this.dispatcher = GameManager.getInstance();
        // Clears leftover entities first so the new layers register into an empty dispatcher.
        this.dispatcher.clearEntities();
        this.chicken = EnergyMeter.getInstance();
        this.backgroundLayer = new CloudSpawner(context);
        this.eggLayer = new EggManager(context);
        this.groundLayer = new BirdSpawner(context);
        this.nestLayer = new Rabbit(context);
        this.hudLayer = new HudOverlay(context);
        this.inputLayer = new Chicken(context);
        // The same egg manager both receives dropped eggs and answers where one may land.
        this.inputLayer.setEggListener(this.eggLayer);
        this.inputLayer.setThreatDetector(this.nestLayer);
        this.inputLayer.setPerch(this.eggLayer);
        this.dispatcher.setEndCallback(this);
        this.paused = false;
    }

    @Override
    public void reset() {
        // Chicken and rabbit states are static, so a reset must set them back by hand.
        Chicken.state = ChickenState.None;
        Rabbit.state = RabbitState.None;
        this.eggLayer.clear();
        this.backgroundLayer.clear();
        this.groundLayer.clear();
    }

    public void draw(Canvas canvas) {
        if (!this.paused) {
            // Clears to transparent before drawing; layers painted later appear on top, with the
            // HUD last.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.backgroundLayer.draw(canvas);
            this.groundLayer.draw(canvas);
            this.nestLayer.draw(canvas);
            this.eggLayer.draw(canvas);
            this.inputLayer.draw(canvas);
            this.hudLayer.draw(canvas);
        }
    }

    @Override
    public void unregisterListeners() {
        if (this.nestLayer != null) {
            this.dispatcher.removeSoundEvent(this.nestLayer);
            this.dispatcher.unregisterSprite(this.nestLayer);
        }

        if (this.inputLayer != null) {
            this.dispatcher.removeSoundEvent(this.inputLayer);
            this.dispatcher.unregisterSprite(this.inputLayer);
        }
    }

    public void update() {
        long now = System.currentTimeMillis();
        // Once the dispatcher reports the round over, paused stays true and both update and draw
        // stop for good.
        if (!this.paused && this.dispatcher.update(now)) {
            this.backgroundLayer.update(now);
            this.groundLayer.update(now);
            this.inputLayer.update(now);
            this.nestLayer.update(now);
            // Eggs update after the chicken, so grabs set in this frame are seen in the same
            // frame.
            this.eggLayer.update(now);
            this.chicken.drain(now);
        } else {
            this.paused = true;
        }
    }
}
