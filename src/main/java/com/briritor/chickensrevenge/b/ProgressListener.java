package com.briritor.chickensrevenge.b;

/**
 * Plays and stops the background music.
 */
public interface ProgressListener {
  void playMusic(int progress);

  void stopMusic();
}
