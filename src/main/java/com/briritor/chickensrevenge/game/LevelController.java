/*
 * Maps the progress level (1 to 5) to a chicken mood, a difficulty object and a timed deadline,
 * plays sounds for game events, awards points by level and turns ammo running out into a lost
 * life. The level itself lives in the Controller; raiseMood and lowerMood change it, and applyMood
 * then derives everything else from it again. GameManager polls updateMood every running update,
 * which lowers the mood one step once the deadline passes. postCode reports lost lives back
 * through the Lifecycle listener, whose flags GameManager acts on.
 */
package com.briritor.chickensrevenge.game;

import android.content.Context;

import com.briritor.chickensrevenge.b.Controller;
import com.briritor.chickensrevenge.b.GameController;
import com.briritor.chickensrevenge.b.GameState;
import com.briritor.chickensrevenge.b.IntCallback;
import com.briritor.chickensrevenge.b.Lifecycle;
import com.briritor.chickensrevenge.b.SceneListener;
import com.briritor.chickensrevenge.b.ValueListener;
import com.briritor.chickensrevenge.difficulty.EasyDifficulty;
import com.briritor.chickensrevenge.difficulty.HardDifficulty;
import com.briritor.chickensrevenge.difficulty.HarderDifficulty;
import com.briritor.chickensrevenge.difficulty.HardestDifficulty;
import com.briritor.chickensrevenge.difficulty.NormalDifficulty;
import com.briritor.chickensrevenge.utils.RandomUtils;

import java.util.ArrayList;

public class LevelController implements GameController
{
	private ChickenMood chickenMood;
	/**
	 * Difficulty object handed out by getBehavior; applyMood replaces it on each change of level.
	 */
	private GameState behavior;
	private IntCallback hudListener;
	private SceneListener soundManager;
	private Controller levelProgress;
	private Lifecycle gameListener;
	/**
	 * Time at which updateMood lowers the mood one step; 0 means no deadline.
	 */
	private long moodDeadline;
	
	public LevelController(Context context)
	{
		// Runs before setLevelProgress, so applyMood treats the level as 1 here, and with no HUD
		// listener set yet nothing is notified.
		this.initMood();
	}
	
	// Higher levels set a deadline after which the mood drops one level again.
	private void applyMood()
	{
		// A null progress counts as level 1. Level 1 leaves moodDeadline as it was, while levels
		// 2–5 restart it from now: raising to level 4 at t=10000 sets 35000, after which
		// updateMood lowers to 3 with a new 40000 ms deadline. Other values change nothing but
		// still notify the HUD.
		switch(this.levelProgress == null ? 1 : this.levelProgress.getLevel())
		{
		case 1:
			this.chickenMood = ChickenMood.Relaxed;
			this.behavior = new HardestDifficulty();
			break;
		case 2:
			this.moodDeadline = System.currentTimeMillis() + 50000L;
			this.chickenMood = ChickenMood.Nervous;
			this.behavior = new HarderDifficulty();
			break;
		case 3:
			this.moodDeadline = System.currentTimeMillis() + 40000L;
			this.chickenMood = ChickenMood.Irritated;
			this.behavior = new HardDifficulty();
			break;
		case 4:
			this.moodDeadline = System.currentTimeMillis() + 25000L;
			this.chickenMood = ChickenMood.Angry;
			this.behavior = new NormalDifficulty();
			break;
		case 5:
			this.moodDeadline = System.currentTimeMillis() + 15000L;
			this.chickenMood = ChickenMood.Amok;
			this.behavior = new EasyDifficulty();
			break;
		default:
			break;
		}

		this.notifyHud();
	}
	
	private void notifyHud()
	{
		if(this.hudListener != null)
		{
			// The HUD receives the level number as its rage value; this needs the progress object
			// set before the listener fires.
			this.hudListener.onRageChanged(this.levelProgress.getLevel());
		}
	}
	
	@Override
	public void initMood()
	{
		this.applyMood();
	}
	
	@Override
	public void postCode(int amount)
	{
		// With ammo 2 and amount 3, ammo clamps to 0 and a life is lost; loseLife also refills
		// ammo and drops the level to 1, and the mood catches up when GameManager's delayed
		// resetLevel calls initMood.
		this.levelProgress.consumeAmmo(amount);
		if(this.levelProgress.getAmmo() == 0)
		{
			this.levelProgress.loseLife();
			if(this.gameListener != null)
			{
				// With lives left, GameManager is asked to start over; at 0 lives it is marked
				// ready and asked to stop, which leads to the level end.
				if(this.levelProgress.getLives() == 0)
				{
					this.gameListener.setLevelReady();
					this.gameListener.requestStop();
				}
				else
				{
					this.gameListener.requestStart();
				}
			}
		}
	}
	
	@Override
	public void updateMood(long now)
	{
		// The deadline is cleared before lowering, so each expiry lowers by one step; applyMood
		// sets a new deadline unless the new level is 1.
		if(this.moodDeadline > 0L && this.moodDeadline < now)
		{
			this.moodDeadline = 0L;
			this.lowerMood();
		}
	}
	
	@Override
	public void registerSounds(SceneListener soundManager)
	{
		this.soundManager = soundManager;
		// Lists all 27 SoundEffect constants, which covers every effect that post plays or stops.
		ArrayList sounds = new ArrayList();
		sounds.add(SoundEffect.ChickenAttack);
		sounds.add(SoundEffect.ChickenCollision);
		sounds.add(SoundEffect.ChickenCollision1);
		sounds.add(SoundEffect.ChickenCollision2);
		sounds.add(SoundEffect.ChickenCollision3);
		sounds.add(SoundEffect.BirdGroundCrash);
		sounds.add(SoundEffect.EggDrop1);
		sounds.add(SoundEffect.EggDrop2);
		sounds.add(SoundEffect.EggDrop3);
		sounds.add(SoundEffect.EggGrab);
		sounds.add(SoundEffect.ChickenJump1);
		sounds.add(SoundEffect.ChickenJump2);
		sounds.add(SoundEffect.ChickenJump3);
		sounds.add(SoundEffect.RabbitJump1);
		sounds.add(SoundEffect.RabbitJump2);
		sounds.add(SoundEffect.BirdCrash1);
		sounds.add(SoundEffect.BirdCrash2);
		sounds.add(SoundEffect.BirdCrash3);
		sounds.add(SoundEffect.TheftNotice1);
		sounds.add(SoundEffect.TheftNotice2);
		sounds.add(SoundEffect.RabbitsDeath1);
		sounds.add(SoundEffect.RabbitsDeath2);
		sounds.add(SoundEffect.RabbitsDeath3);
		sounds.add(SoundEffect.AngryRun);
		sounds.add(SoundEffect.AngryRun1);
		sounds.add(SoundEffect.Success);
		sounds.add(SoundEffect.Success1);
		this.soundManager.loadSounds(sounds);
	}
	
	@Override
	public void setGameListener(Lifecycle listener)
	{
		this.gameListener = listener;
	}
	
	@Override
	public void setHudListener(IntCallback listener)
	{
		this.hudListener = listener;
	}
	
	@Override
	public void setLevelProgress(Controller progress)
	{
		this.levelProgress = progress;
	}
	
	@Override
	public void addProgressListener(ValueListener listener)
	{
		// setLevelProgress must have run first, since this forwards straight to the progress
		// object.
		this.levelProgress.setProgressListener(listener);
	}
	
	@Override
	public void post(GameEvent event)
	{
		if(event == GameEvent.ChickenCollision)
		{
			// Variant sounds are picked at random; here a roll outside 1–4 plays nothing, whereas
			// the three-way choices below send any value other than 1 or 2 to their last variant.
			int roll = RandomUtils.nextIntInRange(1, 4);
			if(roll == 1)
			{
				this.soundManager.playSound(SoundEffect.ChickenCollision, SpawnMode.Single);
			}
			else if(roll == 2)
			{
				this.soundManager.playSound(SoundEffect.ChickenCollision1, SpawnMode.Single);
			}
			else if(roll == 3)
			{
				this.soundManager.playSound(SoundEffect.ChickenCollision2, SpawnMode.Single);
			}
			else if(roll == 4)
			{
				this.soundManager.playSound(SoundEffect.ChickenCollision3, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.ChickenAttack)
		{
			this.soundManager.playSound(SoundEffect.ChickenAttack, SpawnMode.Single);
		}
		else if(event == GameEvent.BirdGroundCrash)
		{
			this.soundManager.playSound(SoundEffect.BirdGroundCrash, SpawnMode.Single);
		}
		else if(event == GameEvent.EggDrop)
		{
			int roll = RandomUtils.nextIntInRange(1, 3);
			if(roll == 1)
			{
				this.soundManager.playSound(SoundEffect.EggDrop1, SpawnMode.Single);
			}
			else if(roll == 2)
			{
				this.soundManager.playSound(SoundEffect.EggDrop2, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.EggDrop3, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.ChickenHop)
		{
			int roll = RandomUtils.nextIntInRange(1, 3);
			if(roll == 1)
			{
				this.soundManager.playSound(SoundEffect.ChickenJump1, SpawnMode.Single);
			}
			else if(roll == 2)
			{
				this.soundManager.playSound(SoundEffect.ChickenJump2, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.ChickenJump3, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.RabbitJump)
		{
			if(RandomUtils.nextIntInRange(1, 2) == 1)
			{
				this.soundManager.playSound(SoundEffect.RabbitJump1, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.RabbitJump2, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.BirdCrash)
		{
			int roll = RandomUtils.nextIntInRange(1, 3);
			if(roll == 1)
			{
				this.soundManager.playSound(SoundEffect.BirdCrash1, SpawnMode.Single);
			}
			else if(roll == 2)
			{
				this.soundManager.playSound(SoundEffect.BirdCrash2, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.BirdCrash3, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.TheftNotice)
		{
			if(RandomUtils.nextIntInRange(1, 2) == 1)
			{
				this.soundManager.playSound(SoundEffect.TheftNotice1, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.TheftNotice2, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.RabbitsDeath)
		{
			int roll = RandomUtils.nextIntInRange(1, 3);
			if(roll == 1)
			{
				this.soundManager.playSound(SoundEffect.RabbitsDeath1, SpawnMode.Single);
			}
			else if(roll == 2)
			{
				this.soundManager.playSound(SoundEffect.RabbitsDeath2, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.RabbitsDeath3, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.ChickenAngryRunStart)
		{
			if(RandomUtils.nextIntInRange(1, 2) == 1)
			{
				// The angry-run loop plays in Infinite mode until ChickenAngryRunStop arrives.
				this.soundManager.playSound(SoundEffect.AngryRun, SpawnMode.Infinite);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.AngryRun1, SpawnMode.Infinite);
			}
		}
		else if(event == GameEvent.ChickenAngryRunStop)
		{
			// Both variants are stopped because the start branch keeps no record of which one it
			// chose.
			this.soundManager.stopSound(SoundEffect.AngryRun);
			this.soundManager.stopSound(SoundEffect.AngryRun1);
		}
		else if(event == GameEvent.EggAtHome)
		{
			if(RandomUtils.nextIntInRange(1, 2) == 1)
			{
				this.soundManager.playSound(SoundEffect.Success, SpawnMode.Single);
			}
			else
			{
				this.soundManager.playSound(SoundEffect.Success1, SpawnMode.Single);
			}
		}
		else if(event == GameEvent.EggGrab)
		{
			this.soundManager.playSound(SoundEffect.EggGrab, SpawnMode.Single);
		}
	}
	
	// Points awarded depend on the current mood level.
	@Override
	public void updateTargets()
	{
		int points = 0;
		// Levels 1, 2, 3, 4 and 5 give 1, 2, 3, 5 and 10 points, so each call at level 4 adds 5;
		// other levels add 0, but the listener is still notified.
		switch(this.levelProgress.getLevel())
		{
		case 1:
			points = 1;
			break;
		case 2:
			points = 2;
			break;
		case 3:
			points = 3;
			break;
		case 4:
			points = 5;
			break;
		case 5:
			points = 10;
			break;
		default:
			break;
		}

		this.levelProgress.addScore(points);
	}
	
	@Override
	public void raiseMood()
	{
		// The level is capped at 5, so raising at 5 re-applies level 5 and restarts its 15000 ms
		// deadline.
		this.levelProgress.increaseLevel();
		this.applyMood();
	}
	
	@Override
	public GameState getBehavior()
	{
		return this.behavior;
	}
	
	public void lowerMood()
	{
		// The level floors at 1, so lowering at 1 re-applies level 1 and leaves the deadline
		// untouched.
		this.levelProgress.decreaseLevel();
		this.applyMood();
	}
}
