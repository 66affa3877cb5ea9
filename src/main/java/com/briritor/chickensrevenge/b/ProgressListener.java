package com.briritor.chickensrevenge.b;

/**
 * Reports progress values, then completion.
 */
public interface ProgressListener {
  void playMusic(int progress);

  void stopMusic();
}
