package com.briritor.chickensrevenge.game;

/**
 * Energy meter that charges on each step and drains over time
 */
public class EnergyMeter {
    /**
     * Stored in thousandths; 1000 is full and reads as 1.0 from getEnergy.
     */
    private int energy;
    private boolean active;
    private int rechargeRate = 120;

    /** Time of the last recharge **/
    private long lastTime;

    private static EnergyMeter instance;

    /**
     * Lazy singleton without synchronization, so it must be called from a single thread.
     */
    public static EnergyMeter getInstance() {
        if(instance == null) instance = new EnergyMeter();
        return instance;
    }

    /** Gets the amount of energy ready for use **/
    public float getEnergy() {
        return ((float)energy)/1000;
    }

    public boolean isActive() {
        return active;
    }

    /** Reset energy level **/
    public void reset() {
        energy = 0;
    }

    /** Drains energy by the time passed since the last recharge **/
    public void drain(long thisTime) {
        if(energy <= 0) return;

        if(lastTime != 0) {
            // Loses 40 units per second since the last recharge; for example, 2500 ms drains 100
            // units. lastTime is not advanced, so repeated calls drain again from the same point.
            float difference = (((float)(thisTime-lastTime))/1000);
            // The compound assignment truncates to int, and energy can fall below zero.
            this.energy -= 40*difference;
        }
    }

    /** Adds energy and records the time of the recharge **/
    private void recharge() {
        // Each recharge adds rechargeRate units, by default 120, capped at 1000.
        energy = Math.min(1000, energy + rechargeRate);
        lastTime = System.currentTimeMillis();
    }

    /** Engages the meter, or recharges it when already active **/
    public void stepUp() {
        // A step against the current direction first clears any leftover energy; only a later step
        // in that direction switches the mode.
        if(!active) {
            if(energy > 0) {
                reset();
            } else {
                active = true;
            }
        } else {
            recharge();
        }
    }

    /** Disengages the meter, or recharges it when already inactive **/
    public void stepDown() {
        if(active) {
            if(energy > 0) {
                reset();
            } else {
                active = false;
            }
        } else {
            recharge();
        }
    }

    public void setRechargeRate(int rate) {
        this.rechargeRate = rate;
    }

}
