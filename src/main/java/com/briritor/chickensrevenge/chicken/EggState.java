/*
 * Lifecycle stages that Egg.update acts on for each egg.
 */
package com.briritor.chickensrevenge.chicken;

public enum EggState {
    FadeIn,
    Idle,
    Grabbed,
    Lost,
    HideOut;
}
