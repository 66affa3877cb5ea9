/*
 * Side passed to onCollision; the two colliding sprites always receive opposite values.
 */
package com.briritor.chickensrevenge.game;

public enum CrashSide
{
	LeftSideCrash,
	RightSideCrash
}
