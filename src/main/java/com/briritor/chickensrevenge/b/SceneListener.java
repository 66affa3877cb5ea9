/*
 * Plays SoundEffects with a SpawnMode, stops them, and loads a list of sound items.
 */
package com.briritor.chickensrevenge.b;

import com.briritor.chickensrevenge.game.SoundEffect;
import com.briritor.chickensrevenge.game.SpawnMode;

import java.util.ArrayList;

public interface SceneListener {
  void stopSound(SoundEffect effect);

  void playSound(SoundEffect effect, SpawnMode mode);

  void loadSounds(ArrayList items);
}
