package com.briritor.chickensrevenge.b;

import android.graphics.Point;

import com.briritor.chickensrevenge.game.ProjectileType;

/**
 * Reports a click with the projectile type used.
 */
public interface ClickListener {
  void spawnEgg(ProjectileType projectileType, Point point);
}
