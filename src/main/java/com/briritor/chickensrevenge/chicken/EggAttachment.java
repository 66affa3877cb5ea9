/*
 * Egg-holding stages for the rabbit: none, mid-grab, then carried.
 */
package com.briritor.chickensrevenge.chicken;

enum EggAttachment
{
	Detached,
	Grabbing,
	Attached;
}
