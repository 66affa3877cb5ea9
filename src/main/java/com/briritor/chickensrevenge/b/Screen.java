package com.briritor.chickensrevenge.b;

/**
 * An actor that comes in on reset and leaves on start or stop; busy while leaving, done once gone.
 */
public interface Screen {
  void reset();

  void start();

  void stop();

  boolean isDone();

  boolean isBusy();
}
