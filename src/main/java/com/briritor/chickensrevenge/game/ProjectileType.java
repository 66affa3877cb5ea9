/*
 * Two projectile kinds; GameManager and LevelController never refer to them.
 */
package com.briritor.chickensrevenge.game;

public enum ProjectileType
{
	Egg,
	Shit
}
