/*
 * Which sprite and offsets Egg.draw uses for an egg.
 */
package com.briritor.chickensrevenge.chicken;

enum EggPose {
    Idle,
    GrabbedFrontal,
    GrabbedLeft,
    GrabbedRight
}
