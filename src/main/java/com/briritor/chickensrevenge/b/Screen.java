package com.briritor.chickensrevenge.b;

/**
 * Screen lifecycle; modal screens take over input while shown.
 */
public interface Screen {
  void reset();

  void start();

  void stop();

  boolean isDone();

  boolean isBusy();
}
