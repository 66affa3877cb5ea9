package com.briritor.chickensrevenge.b;

import android.graphics.Point;

import com.briritor.chickensrevenge.game.ProjectileType;

/**
 * Spawns a projectile of the given type, such as an egg, at a point.
 */
public interface ClickListener {
  void spawnEgg(ProjectileType projectileType, Point point);
}
