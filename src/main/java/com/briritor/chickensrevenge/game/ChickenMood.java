/*
 * Chicken moods that LevelController assigns from the current progress level.
 */
package com.briritor.chickensrevenge.game;

public enum ChickenMood
{
	Relaxed,
	Irritated,
	Nervous,
	Angry,
	Amok
}
