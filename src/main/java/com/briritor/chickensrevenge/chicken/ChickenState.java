/*
 * States the chicken's update loop switches among; None disables updating and drawing, and HideOut
 * fades out.
 */
package com.briritor.chickensrevenge.chicken;

public enum ChickenState
{
    None,
    ComeIn,
    IdleSitting,
    GettingUp,
    IdleStanding,

    DirectionChoosing,
    SitDown,
    HoppingLeft,
    HoppingRight,
    EggDrop,
    LeftCrash,
    RightCrash,

    AngryNotice,
    AngryRun,

    HideOut,
}
