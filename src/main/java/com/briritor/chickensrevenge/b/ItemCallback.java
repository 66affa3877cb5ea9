package com.briritor.chickensrevenge.b;

import com.briritor.chickensrevenge.chicken.Egg;

/**
 * Notified when an egg is collected.
 */
public interface ItemCallback {
  void removeEgg(Egg parent);
}
