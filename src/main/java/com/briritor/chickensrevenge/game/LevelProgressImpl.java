/*
 * Holds lives, ammo, score and level for one game, clamps them to their ranges and pushes the
 * changes to an optional ValueListener. GameManager restores it from a LevelState and snapshots it
 * back into one, while LevelController drives it through the Controller interface.
 */
package com.briritor.chickensrevenge.game;

import com.briritor.chickensrevenge.b.Controller;
import com.briritor.chickensrevenge.b.ValueListener;
import com.briritor.chickensrevenge.utils.LevelState;

public class LevelProgressImpl implements Controller
{
	/**
	 * All four stay 0 until restoreState runs.
	 */
	private int lives, ammo, score, level;
	private ValueListener progressListener;
	
	@Override
	public int getAmmo()
	{
		return this.ammo;
	}
	
	@Override
	public void addScore(int points)
	{
		this.score += points;
		if(this.progressListener != null)
		{
			this.progressListener.onScoreChanged(this.score);
		}
	}
	
	@Override
	public void setProgressListener(ValueListener listener)
	{
		this.progressListener = listener;
	}
	
	// A null state starts a new game with default values.
	public void restoreState(LevelState state)
	{
		if(state == null)
		{
			this.ammo = 9;
			this.lives = 3;
			this.score = 0;
			this.level = 1;
		}
		else
		{
			this.lives = state.lives;
			this.score = state.score;
			this.ammo = state.ammo;
			this.level = state.level;
		}

		// The level is never sent to the listener; the HUD learns it through LevelController's
		// notifyHud instead.
		if(this.progressListener != null)
		{
			this.progressListener.onScoreChanged(this.score);
			this.progressListener.onAmmoChanged(this.ammo);
			this.progressListener.onLivesChanged(this.lives);
		}
	}
	
	@Override
	public void loseLife()
	{
		// Lives floor at 0, so going from 1 to 0 and losing again stays at 0; ammo refills to 9
		// and the level drops to 1 without notifying the listener of the level.
		this.lives = Math.max(0, this.lives - 1);
		this.ammo = 9;
		this.level = 1;
		if(this.progressListener != null)
		{
			this.progressListener.onLivesChanged(this.lives);
			this.progressListener.onAmmoChanged(this.ammo);
		}
	}
	
	@Override
	public void consumeAmmo(int amount)
	{
		// Clamped at 0, so 2 minus 3 gives 0 and LevelController's zero check still fires.
		this.ammo = Math.max(0, this.ammo - amount);
		if(this.progressListener != null)
		{
			this.progressListener.onAmmoChanged(this.ammo);
		}
	}
	
	@Override
	public int getLives()
	{
		return this.lives;
	}
	
	@Override
	public void increaseLevel()
	{
		// Together with decreaseLevel, this keeps the level within 1 to 5 without notifying the
		// listener.
		this.level = Math.min(5, this.level + 1);
	}
	
	@Override
	public void decreaseLevel()
	{
		this.level = Math.max(1, this.level - 1);
	}
	
	@Override
	public int getLevel()
	{
		return this.level;
	}
	
	public int getScore()
	{
		return this.score;
	}
	
	public LevelState toLevelState()
	{
		// Returns a new object on each call, detached from later changes to this one.
		LevelState state = new LevelState();
		state.lives = this.lives;
		state.ammo = this.ammo;
		state.score = this.score;
		state.level = this.level;
		return state;
	}
}
