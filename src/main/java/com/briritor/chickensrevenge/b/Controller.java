package com.briritor.chickensrevenge.b;

/**
 * Bounded counter with a step and limit that notifies a ValueListener.
 */
public interface Controller {
  void clear();

  void begin();

  void end();

  void setValueListener(ValueListener listener);

  void setCount(int amount);

  int getCount();

  int getStep();

  int getLimit();

  void setLimit(int newLimit);
}
