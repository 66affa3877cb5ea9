/*
 * Every sound that LevelController loads and plays; numbered constants are alternative variants,
 * and post picks one of them at random for a single event.
 */
package com.briritor.chickensrevenge.game;

public enum SoundEffect
{
	ChickenCollision,
	ChickenCollision1,
	ChickenCollision2,
	ChickenCollision3,
	ChickenAttack,
	BirdGroundCrash,
	EggDrop1,
	EggDrop2,
	EggDrop3,
	EggGrab,
	ChickenJump1,
	ChickenJump2,
	ChickenJump3,
	RabbitJump1,
	RabbitJump2,
	BirdCrash1,
	BirdCrash2,
	BirdCrash3,
	TheftNotice1,
	TheftNotice2,
	RabbitsDeath1,
	RabbitsDeath2,
	RabbitsDeath3,
	AngryRun,
	AngryRun1,
	Success,
	Success1
}
