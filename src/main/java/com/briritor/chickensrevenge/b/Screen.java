package com.briritor.chickensrevenge.b;

/**
 * Screen lifecycle; modal screens take over input while shown.
 */
public interface Screen {
  void onEnter();

  void onExit();

  void onPause();

  boolean isDone();

  boolean isModal();
}
