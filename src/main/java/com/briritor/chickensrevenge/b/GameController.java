package com.briritor.chickensrevenge.b;

import com.briritor.chickensrevenge.game.GameEvent;

/**
 * Central game loop interface: receives events, advances with game time, and exposes state and
 * listener wiring.
 */
public interface GameController {
  void handleEvent(GameEvent event);

  void update(long gameTime);

  void start();

  void pause();

  void resume();

  GameState getState();

  void setLevel(int level);

  void setLifecycle(Lifecycle listener);

  void setSceneListener(SceneListener listener);

  void setIntCallback(IntCallback listener);

  void setValueListener(ValueListener listener);

  void setController(Controller controller);
}
