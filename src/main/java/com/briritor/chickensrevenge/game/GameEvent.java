/*
 * Events that LevelController.post turns into playing or stopping a sound effect.
 */
package com.briritor.chickensrevenge.game;

public enum GameEvent
{
	ChickenHop,
	ChickenCollision,
	ChickenAttack,
	BirdGroundCrash,
	EggDrop,
	RabbitJump,
	BirdCrash,
	TheftNotice,
	RabbitsDeath,
	ChickenAngryRunStart,
	ChickenAngryRunStop,
	EggAtHome,
	EggGrab
}
