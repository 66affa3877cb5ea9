/*
 * Runs the per-frame game logic as a lazily created singleton. update(now) first works through
 * pending stop and start sequences by stepping the sound event queue one event per call, then
 * fires the delayed level reset and the level end, and otherwise forwards a jump, tests player
 * collisions and polls the mood timer. LevelController reports lost lives back through the
 * Lifecycle methods (requestStart, requestStop, setLevelReady), which only set flags that the next
 * update acts on. setup must run before update, loadLevel or resetLevel, because it creates the
 * controller, sound manager and progress those methods use. Progress is saved to and loaded from
 * the "LevelState.ser" file through ObjectStorage.
 */
package com.briritor.chickensrevenge.game;

import android.app.Activity;
import android.graphics.Rect;

import com.briritor.chickensrevenge.b.GameController;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.IntListener;
import com.briritor.chickensrevenge.b.Lifecycle;
import com.briritor.chickensrevenge.b.Pausable;
import com.briritor.chickensrevenge.b.ProgressListener;
import com.briritor.chickensrevenge.b.Screen;
import com.briritor.chickensrevenge.chicken.Rabbit;
import com.briritor.chickensrevenge.utils.LevelState;
import com.briritor.chickensrevenge.utils.ObjectStorage;
import com.briritor.chickensrevenge.utils.RectUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class GameManager implements Lifecycle
{
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	public static GameManager instance;
	/**
	 * jumpPressed holds the last reported button state so setJumpPressed can detect a fresh press.
	 */
	private boolean ready, jumpPressed;
	/**
	 * The single sprite registered with priority 1; a later priority-1 registration replaces it.
	 */
	private Hittable player;
	/**
	 * Every registered sprite other than the player, in registration order; null until the first
	 * one is added and again after clearEntities.
	 */
	private ArrayList sprites;
	/**
	 * Screen objects that processSoundQueue steps through in insertion order and resetLevel
	 * resets.
	 */
	private ArrayList soundEvents;
	private Activity activity;
	private IntListener scoreCallback;
	private Pausable endCallback;
	private boolean pendingJump;
	/**
	 * Time after which update reports the level end; 0 means no end is scheduled.
	 */
	private long endTime;
	/**
	 * Set through the Lifecycle callbacks, cleared by update once the sound queue completes and by
	 * loadLevel.
	 */
	private boolean pendingStart, pendingStop;
	/**
	 * Time after which update calls resetLevel; 0 means no reset is scheduled.
	 */
	private long timerDeadline;
	private GameController levelControl;
	private SoundManager soundManager;
	private ProgressListener music;
	private LevelProgressImpl levelProgress;
	
	// Returns true once every event is done; a busy event or one that had to be triggered keeps the queue waiting.
	private boolean processSoundQueue(boolean useStart)
	{
		// At most one event is acted on per call, so update keeps calling until this returns true;
		// with events [done, idle, idle], the first call skips the done event, triggers the second
		// and returns false.
		Iterator iterator = this.soundEvents.iterator();
		
		while(iterator.hasNext())
		{
			Screen event = (Screen)iterator.next();
			if(event.isBusy())
			{
				return false;
			}
			
			if(event.isDone())
			{
				continue;
			}
			
			// update passes true while a stop is pending and false while a start is pending.
			if(useStart)
			{
				event.start();
			}
			else
			{
				event.stop();
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * setup must still be called on the returned instance before the game loop uses it.
	 */
	public static GameManager getInstance()
	{
		if(instance == null)
		{
			instance = new GameManager();
		}

		return instance;
	}

	private void checkCollisions()
	{
		// Only the player is tested against the other sprites, and both must be running; sprite
		// pairs are never tested against each other.
		if(this.player != null && this.player.isRunning() && this.sprites != null)
		{
			Rect playerBounds = this.player.getBounds();
			Iterator iterator = this.sprites.iterator();

			while(iterator.hasNext())
			{
				Hittable other = (Hittable)iterator.next();
				if(other.isRunning())
				{
					Rect otherBounds = other.getBounds();
					if(Rect.intersects(playerBounds, otherBounds))
					{
						// The pixel loops cover only this overlap rectangle, so their cost follows
						// the overlap area rather than the sprite sizes.
						Rect overlap = RectUtils.intersect(playerBounds, otherBounds);

						// pixel-exact test inside the overlapping area
						pixels:
						for(int x = overlap.left; x < overlap.right; ++x)
						{
							for(int y = overlap.top; y < overlap.bottom; ++y)
							{
								// The first pixel that both hit reports the collision once.
								if(other.hitTest(x, y) && this.player.hitTest(x, y))
								{
									// Centers decide the sides: player 0–40 (center 20) against
									// other 30–70 (center 50) gives the player RightSideCrash.
									// When the player's center lies further right but its left
									// edge lies further left, neither branch runs, yet the loop
									// still stops; a pair that still overlaps reports again on the
									// next update.
									if(playerBounds.left + (playerBounds.right - playerBounds.left) / 2 <= otherBounds.left + (otherBounds.right - otherBounds.left) / 2)
									{
										this.player.onCollision(other, CrashSide.RightSideCrash);
										other.onCollision(this.player, CrashSide.LeftSideCrash);
									}
									else if(playerBounds.left >= otherBounds.left)
									{
										this.player.onCollision(other, CrashSide.LeftSideCrash);
										other.onCollision(this.player, CrashSide.RightSideCrash);
									}
									break pixels;
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void setLevelReady()
	{
		this.ready = true;
	}
	
	/**
	 * The sound manager exists before registerSounds loads into it, and the progress object is
	 * attached to the controller before anything reads the level.
	 */
	public void setup(Activity activity)
	{
		this.activity = activity;
		this.levelControl = new LevelController(activity);
		this.soundManager = new SoundManager(activity);
		this.music = this.soundManager;
		this.levelControl.registerSounds(this.soundManager);
		this.levelControl.setGameListener(this);
		this.levelProgress = new LevelProgressImpl();
		this.levelControl.setLevelProgress(this.levelProgress);
	}
	
	public void registerSprite(Hittable sprite)
	{
		// A sprite registered twice is listed twice, because add does no duplicate check.
		if(sprite.getPriority() == 1)
		{
			this.player = sprite;
		}
		else
		{
			if(this.sprites == null)
			{
				this.sprites = new ArrayList();
			}

			this.sprites.add(sprite);
		}
	}
	
	public void addSoundEvent(Screen event)
	{
		if(this.soundEvents == null)
		{
			this.soundEvents = new ArrayList();
		}

		this.soundEvents.add(event);
	}
	
	public void setScoreCallback(IntListener callback)
	{
		this.scoreCallback = callback;
	}
	
	public void setEndCallback(Pausable callback)
	{
		this.endCallback = callback;
	}
	
	// Returns false once the level has ended and the callbacks have been notified.
	public boolean update(long now)
	{
		// While either sequence is pending, update returns true early and skips collisions and
		// mood until processSoundQueue reports every event done; a stop is handled before a start.
		if(this.pendingStop)
		{
			// Cancels any scheduled reset so it can't fire during the stop sequence.
			this.timerDeadline = 0L;
			if(!this.processSoundQueue(true))
			{
				return true;
			}
			
			this.pendingStop = false;
			// now must be on the System.currentTimeMillis clock, since the deadlines are set from
			// it; a stop finishing at t=5000 makes update return false on the first call with now
			// above 6000.
			this.endTime = System.currentTimeMillis() + 1000L;
		}
		
		if(this.pendingStart)
		{
			if(!this.processSoundQueue(false))
			{
				return true;
			}
			
			this.pendingStart = false;
			// The reset itself runs 1500 ms later through the timerDeadline check below.
			this.timerDeadline = System.currentTimeMillis() + 1500L;
		}

		if(this.timerDeadline > 0L && now > this.timerDeadline)
		{
			this.resetLevel();
			this.timerDeadline = 0L;
		}

		if(this.endTime > 0L && now > this.endTime)
		{
			// Each callback is cleared after use, so calls after endTime still return false but
			// notify only once.
			if(this.endCallback != null)
			{
				this.endCallback.unregisterListeners();
				this.endCallback = null;
			}
			
			if(this.scoreCallback != null)
			{
				this.scoreCallback.onScore(this.levelProgress.getScore());
				this.scoreCallback = null;
			}
			
			return false;
		}
		else
		{
			// A jump pressed between updates is passed on to the rabbit on the next running
			// update.
			if(this.pendingJump)
			{
				Rabbit.actionPending = true;
				this.pendingJump = false;
			}

			this.checkCollisions();
			this.levelControl.updateMood(now);
			return true;
		}
	}
	
	@Override
	public void requestStart()
	{
		this.pendingStart = true;
	}
	
	public void setJumpPressed(boolean pressed)
	{
		// Only the change from released to pressed sets the jump flag.
		if(pressed && !this.jumpPressed)
		{
			this.pendingJump = true;
		}

		this.jumpPressed = pressed;
	}
	
	public void unregisterSprite(Hittable sprite)
	{
		// Any priority-1 sprite clears the player, even one that differs from the registered
		// player.
		if(sprite.getPriority() == 1)
		{
			this.player = null;
		}
		else if(this.sprites != null)
		{
			this.sprites.remove(sprite);
		}
	}
	
	public void removeSoundEvent(Screen event)
	{
		if(this.soundEvents != null)
		{
			this.soundEvents.remove(event);
		}
	}
	
	@Override
	public void requestStop()
	{
		this.pendingStop = true;
	}
	
	public void setReady(boolean ready)
	{
		this.ready = ready;
	}
	
	public void clearEntities()
	{
		// The player is kept; the lists are recreated by the next registerSprite or addSoundEvent.
		this.sprites = null;
		this.soundEvents = null;
	}
	
	public boolean isReady()
	{
		return this.ready;
	}
	
	public GameController getLevelControl()
	{
		return this.levelControl;
	}
	
	public ProgressListener getMusic()
	{
		return this.music;
	}
	
	public void resetLevel()
	{
		// initMood re-applies the current level's mood, difficulty and deadline without changing
		// the level.
		this.levelControl.initMood();
		Iterator iterator = this.soundEvents.iterator();

		while(iterator.hasNext())
		{
			Screen event = (Screen)iterator.next();
			event.reset();
		}
	}
	
	public void loadLevel()
	{
		// Clears every pending flag and deadline, so a stop or start left over from the previous
		// level is dropped.
		this.pendingStop = false;
		this.pendingStart = false;
		this.endTime = 0L;
		this.timerDeadline = 0L;
		LevelState state = (LevelState)ObjectStorage.loadObject(this.activity, "LevelState.ser");
		if(state != null && !state.isEmpty())
		{
			this.levelProgress.restoreState(state);
			// the saved state is consumed: overwrite it with a fresh one
			this.saveNewLevel();
			if(this.endCallback != null)
			{
				this.endCallback.reset();
			}
		}
		else
		{
			this.levelProgress.restoreState(null);
		}
		
		// Every load, restored or fresh, schedules resetLevel for 1000 ms later.
		this.timerDeadline = System.currentTimeMillis() + 1000L;
	}
	
	public boolean isSoundEnabled()
	{
		return this.soundManager.isSoundEnabled();
	}
	
	public void toggleSound()
	{
		if(this.soundManager != null)
		{
			this.soundManager.toggleSound();
		}
	}
	
	public boolean isPending()
	{
		return this.pendingStop || this.pendingStart;
	}
	
	/**
	 * Writes a snapshot to the file that loadLevel reads; loadLevel restores it once and then
	 * replaces it.
	 */
	public void saveLevel()
	{
		if(this.levelProgress != null)
		{
			ObjectStorage.saveObject(this.activity, this.levelProgress.toLevelState(), "LevelState.ser");
		}
	}
	
	public void saveNewLevel()
	{
		LevelState state = new LevelState();
		ObjectStorage.saveObject(this.activity, state, "LevelState.ser");
	}
}
