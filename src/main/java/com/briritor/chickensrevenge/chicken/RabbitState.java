/*
 * States the rabbit's update loop moves through, from hidden to killed.
 */
package com.briritor.chickensrevenge.chicken;

public enum RabbitState
{
	None,
	ComeIn,
	StartPosition,
	Play,
	GrabEgg,
	JumpLeft,
	JumpRight,
	CrashLeft,
	CrashRight,
	Killed;
}
