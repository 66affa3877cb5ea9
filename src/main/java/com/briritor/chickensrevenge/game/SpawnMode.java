/*
 * Playback mode for playSound; only the stoppable angry-run sounds use Infinite.
 */
package com.briritor.chickensrevenge.game;

public enum SpawnMode
{
	Single,
	Infinite
}
