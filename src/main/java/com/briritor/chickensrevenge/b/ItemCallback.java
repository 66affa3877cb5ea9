package com.briritor.chickensrevenge.b;

import com.briritor.chickensrevenge.chicken.Egg;

/**
 * Removes an egg that is done.
 */
public interface ItemCallback {
  void removeEgg(Egg parent);
}
