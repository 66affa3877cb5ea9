/*
 * Takes GameEvents and level codes, drives the mood by game time, exposes the current GameState,
 * and is wired to lifecycle, sound, HUD and progress listeners and a Controller.
 */
package com.briritor.chickensrevenge.b;

import com.briritor.chickensrevenge.game.GameEvent;

public interface GameController {
  void post(GameEvent event);

  void updateMood(long gameTime);

  void initMood();

  void raiseMood();

  void updateTargets();

  GameState getBehavior();

  void postCode(int level);

  void setGameListener(Lifecycle listener);

  void registerSounds(SceneListener listener);

  void setHudListener(IntCallback listener);

  void addProgressListener(ValueListener listener);

  void setLevelProgress(Controller controller);
}
