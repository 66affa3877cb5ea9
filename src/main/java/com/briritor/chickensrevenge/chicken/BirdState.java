/*
 * Bird phases: flying either way, falling after a hit, or removable.
 */
package com.briritor.chickensrevenge.chicken;

public enum BirdState
{
    FlyingLeft,
    FlyingRight,
    LeftCrash,
    RightCrash,
    Obsolete
}
