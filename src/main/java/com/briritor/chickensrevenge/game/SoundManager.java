/*
 * Plays looping background music through a MediaPlayer and short effects through a SoundPool, all
 * gated by an enabled flag kept in default shared preferences. loadSounds must run before
 * playSound or stopSound, because both look up entries in the map it builds. Each play stores its
 * stream id on the effect's entry so that stopSound can stop that stream. playMusic remembers the
 * last track so that toggleSound can start it again when sound is switched back on. Calls arrive
 * through the scene and progress listener interfaces it implements.
 */
package com.briritor.chickensrevenge.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.b.ProgressListener;
import com.briritor.chickensrevenge.b.SceneListener;
import com.briritor.chickensrevenge.ui.dialogs.AudioConfigDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Audio engine responsible for handling game music and sound effects
 */
public class SoundManager implements SceneListener, ProgressListener {

    private final Activity activity;
    private SoundPool soundPool;
    /**
     * Raw map from SoundEffect to SoundEntry; it is null until the first loadSounds and is
     * replaced by each later call.
     */
    private HashMap sounds;
    /**
     * The last resource passed to playMusic, kept even while sound is disabled; zero means no
     * track has been requested yet.
     */
    private int musicResId;
    private MediaPlayer musicPlayer;
    /**
     * Read from preferences once at construction, defaulting to true, and changed afterwards only
     * by toggleSound.
     */
    private boolean soundEnabled;

    public SoundManager(Activity activity) {
        this.activity = activity;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.soundEnabled = sharedPreferences.getBoolean("pref_key_audio_enabled", true);
    }

    @Override
    public void stopMusic(){
        // The null check lets stopMusic be called repeatedly; a released player cannot be reused,
        // so the field is cleared and playMusic creates a new one.
        if(musicPlayer != null){
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    public void playMusic(int resId){
        // Stored before the enabled check, so a later toggleSound can start this track even if it
        // was requested while muted.
        musicResId = resId;
        if(musicPlayer != null) stopMusic();

        if(soundEnabled) {
            musicPlayer = MediaPlayer.create(activity, resId);
            // The track repeats until stopMusic releases the player.
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }

    @Override
    public void stopSound(SoundEffect soundEffect) {
        // Only the stream id saved by the most recent playSound of this effect is stopped; earlier
        // overlapping streams of the same effect keep playing.
        SoundEntry soundEntry = (SoundEntry) sounds.get(soundEffect);
        soundPool.stop(soundEntry.streamId);
    }

    @Override
    public void playSound(SoundEffect soundEffect, SpawnMode spawnMode) {
        if (activity != null) {
            if(soundEnabled) {
                // Effects follow the music stream's current volume as a fraction from 0 to 1; for
                // example, level 6 of a maximum of 15 gives 0.4 on both the left and right
                // channels.
                AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                float streamVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolume / streamMaxVolume;

                SoundEntry soundEntry = (SoundEntry) sounds.get(soundEffect);
                // Single passes a loop count of 0 and plays once; any other mode passes -1, which
                // SoundPool repeats until the stream is stopped, so those effects need a matching
                // stopSound.
                if(spawnMode == SpawnMode.Single) {
                    // Overwrites the stream id from any earlier play of the same effect, using
                    // priority 1 and normal rate 1f.
                    soundEntry.streamId = soundPool.play(soundEntry.soundId, volume, volume, 1, 0, 1f);
                } else {
                    soundEntry.streamId = soundPool.play(soundEntry.soundId, volume, volume, 1, -1, 1f);
                }
            }
        }
    }

    @Override
    public void loadSounds(ArrayList soundEffects) {
        // Each call releases the previous pool and builds a new one of at most 4 simultaneous
        // streams, so only the effects in the latest list are playable.
        if (soundPool != null) soundPool.release();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        // A fresh map is built so no entry can carry a sound id from the released pool.
        sounds = new HashMap();

        // Each listed effect is loaded from one raw resource; an effect no branch matches gets no
        // entry, and a duplicate in the list loads again and replaces the earlier entry.
        // SoundPool.load returns the id at once while decoding continues in the background.
        for (SoundEffect s : (ArrayList<SoundEffect>) soundEffects) {
            if (s == SoundEffect.ChickenCollision) {
                sounds.put(SoundEffect.ChickenCollision, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_crash_soft, 1)));
            } else if (s == SoundEffect.ChickenCollision1) {
                sounds.put(SoundEffect.ChickenCollision1, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_crash_soft1, 1)));
            } else if (s == SoundEffect.ChickenCollision2) {
                sounds.put(SoundEffect.ChickenCollision2, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_crash_soft2, 1)));
            } else if (s == SoundEffect.ChickenCollision3) {
                sounds.put(SoundEffect.ChickenCollision3, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_crash_soft3, 1)));
            } else if (s == SoundEffect.ChickenAttack) {
                sounds.put(SoundEffect.ChickenAttack, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_crash_attack, 1)));
            } else if(s == SoundEffect.BirdGroundCrash){
                sounds.put(SoundEffect.BirdGroundCrash, new SoundEntry(this, soundPool.load(activity, R.raw.ground_crash, 1)));
            } else if(s == SoundEffect.EggDrop1){
                sounds.put(SoundEffect.EggDrop1, new SoundEntry(this, soundPool.load(activity, R.raw.egg_drop, 1)));
            } else if(s == SoundEffect.EggDrop2){
                sounds.put(SoundEffect.EggDrop2, new SoundEntry(this, soundPool.load(activity, R.raw.egg_drop2, 1)));
            } else if(s == SoundEffect.EggDrop3){
                sounds.put(SoundEffect.EggDrop3, new SoundEntry(this, soundPool.load(activity, R.raw.egg_drop3, 1)));
            } else if(s == SoundEffect.EggGrab){
                sounds.put(SoundEffect.EggGrab, new SoundEntry(this, soundPool.load(activity, R.raw.egg_grab, 1)));
            } else if(s == SoundEffect.ChickenJump1){
                sounds.put(SoundEffect.ChickenJump1, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_jump, 1)));
            } else if(s == SoundEffect.ChickenJump2){
                sounds.put(SoundEffect.ChickenJump2, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_jump2, 1)));
            } else if(s == SoundEffect.ChickenJump3){
                sounds.put(SoundEffect.ChickenJump3, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_jump3, 1)));
            } else if(s == SoundEffect.RabbitJump1){
                sounds.put(SoundEffect.RabbitJump1, new SoundEntry(this, soundPool.load(activity, R.raw.rabbit_jump, 1)));
            } else if(s == SoundEffect.RabbitJump2){
                sounds.put(SoundEffect.RabbitJump2, new SoundEntry(this, soundPool.load(activity, R.raw.rabbit_jump2, 1)));
            } else if(s == SoundEffect.BirdCrash1){
                sounds.put(SoundEffect.BirdCrash1, new SoundEntry(this, soundPool.load(activity, R.raw.bird_crash, 1)));
            } else if(s == SoundEffect.BirdCrash2){
                sounds.put(SoundEffect.BirdCrash2, new SoundEntry(this, soundPool.load(activity, R.raw.bird_crash2, 1)));
            } else if(s == SoundEffect.BirdCrash3){
                sounds.put(SoundEffect.BirdCrash3, new SoundEntry(this, soundPool.load(activity, R.raw.bird_crash3, 1)));
            } else if(s == SoundEffect.TheftNotice1){
                sounds.put(SoundEffect.TheftNotice1, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_theft_notice, 1)));
            } else if(s == SoundEffect.TheftNotice2){
                sounds.put(SoundEffect.TheftNotice2, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_theft_notice2, 1)));
            } else if(s == SoundEffect.RabbitsDeath1){
                sounds.put(SoundEffect.RabbitsDeath1, new SoundEntry(this, soundPool.load(activity, R.raw.rabbits_death, 1)));
            } else if(s == SoundEffect.RabbitsDeath2){
                sounds.put(SoundEffect.RabbitsDeath2, new SoundEntry(this, soundPool.load(activity, R.raw.rabbits_death2, 1)));
            } else if(s == SoundEffect.RabbitsDeath3){
                sounds.put(SoundEffect.RabbitsDeath3, new SoundEntry(this, soundPool.load(activity, R.raw.rabbits_death3, 1)));
            } else if(s == SoundEffect.AngryRun){
                sounds.put(SoundEffect.AngryRun, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_angry_run, 1)));
            } else if(s == SoundEffect.AngryRun1){
                sounds.put(SoundEffect.AngryRun1, new SoundEntry(this, soundPool.load(activity, R.raw.chicken_angry_run1, 1)));
            } else if(s == SoundEffect.Success){
                sounds.put(SoundEffect.Success, new SoundEntry(this, soundPool.load(activity, R.raw.egg_home, 1)));
            } else if(s == SoundEffect.Success1){
                sounds.put(SoundEffect.Success1, new SoundEntry(this, soundPool.load(activity, R.raw.egg_home1, 1)));
            }
        }
    }

    /**
     * Returns true if the current settings indicate that audio should be enabled
     * @return true if the current settings indicate that audio should be enabled
     */
    public boolean isSoundEnabled(){
        return soundEnabled;
    }

    /**
     * Flips the stored preference, saves it, shows the audio settings dialog, and then starts or
     * stops the music to match the new state.
     */
    public void toggleSound(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The new state is the negation of the stored preference, not of the field; the two agree
        // unless the preference was changed elsewhere.
        soundEnabled = !sharedPreferences.getBoolean("pref_key_audio_enabled", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_key_audio_enabled", soundEnabled);
        // commit writes synchronously, so the new value is stored before the dialog is created.
        editor.commit();

        AudioConfigDialog audioConfigDialog = new AudioConfigDialog(activity, sharedPreferences);
        audioConfigDialog.show();

        // Music restarts from the start of the remembered track; if no track was ever requested,
        // stopMusic runs instead and does nothing when no player exists.
        if(soundEnabled && musicResId != 0) playMusic(musicResId);
        else stopMusic();
    }
}
