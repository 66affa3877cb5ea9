/*
 * Builds a SoundManager on a Robolectric activity with every SoundEffect loaded. Through the
 * SoundPool and MediaPlayer shadows, it checks which file each effect plays, how loops are
 * requested, and that loading again releases the old pool. It also checks that toggling sound
 * stores the setting in the default shared preferences, drops or restarts the music, and shows a
 * message dialog. The private fields soundPool and musicPlayer are read by reflection, so their
 * names are part of what the tests depend on.
 */
package com.briritor.chickensrevenge.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.briritor.chickensrevenge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The effects, the looping sounds and the stored sound setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    /** The sound file of each effect, in the order of SoundEffect **/
    private static final int[] FILES = {R.raw.chicken_crash_soft, R.raw.chicken_crash_soft1, R.raw.chicken_crash_soft2,
            R.raw.chicken_crash_soft3, R.raw.chicken_crash_attack, R.raw.ground_crash, R.raw.egg_drop, R.raw.egg_drop2,
            R.raw.egg_drop3, R.raw.egg_grab, R.raw.chicken_jump, R.raw.chicken_jump2, R.raw.chicken_jump3,
            R.raw.rabbit_jump, R.raw.rabbit_jump2, R.raw.bird_crash, R.raw.bird_crash2, R.raw.bird_crash3,
            R.raw.chicken_theft_notice, R.raw.chicken_theft_notice2, R.raw.rabbits_death, R.raw.rabbits_death2,
            R.raw.rabbits_death3, R.raw.chicken_angry_run, R.raw.chicken_angry_run1, R.raw.egg_home, R.raw.egg_home1};

    /**
     * FILES[i] belongs to SoundEffect.values()[i], so adding or reordering an effect means
     * changing that array in step.
     */
    private Activity activity;
    private SoundManager sounds;

    @Before
    public void setUp() {
        // Every data source gets an empty MediaInfo, so the shadow player accepts the music file
        // in place of real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sounds = new SoundManager(activity);
        sounds.loadSounds(new ArrayList<>(Arrays.asList(SoundEffect.values())));
    }

    private ShadowSoundPool pool() {
        // The pool is looked up afresh on each call because loadSounds replaces it.
        return Shadow.extract(ReflectionHelpers.getField(sounds, "soundPool"));
    }

    @Test
    public void eachEffectPlaysItsOwnFileOnceOrInALoop() {
        SoundEffect[] effects = SoundEffect.values();
        for (int i = 0; i < effects.length; i++) {
            sounds.playSound(effects[i], SpawnMode.Single);
            List<ShadowSoundPool.Playback> plays = pool().getResourcePlaybacks(FILES[i]);
            assertEquals(effects[i].toString(), 1, plays.size());
            // A loop value of 0 asks the pool to play the file once.
            assertEquals(0, plays.get(0).loop);
        }
        sounds.playSound(SoundEffect.AngryRun, SpawnMode.Infinite);
        // The angry-run file was already played once in the loop above, so the looped play is the
        // second entry. There, -1 means repeat until stopped.
        assertEquals(-1, pool().getResourcePlaybacks(R.raw.chicken_angry_run).get(1).loop);
        sounds.stopSound(SoundEffect.AngryRun);

        // loading the effects again releases the pool that played them
        Object played = ReflectionHelpers.getField(sounds, "soundPool");
        sounds.loadSounds(new ArrayList<>(Arrays.asList(SoundEffect.values())));
        assertEquals("released", 0, (int) ReflectionHelpers.getField(played, "mState"));
    }

    @Test
    public void theStoredSettingSilencesEffectsAndMusicAndBringsTheMusicBack() {
        sounds.playMusic(R.raw.background_music);
        MediaPlayer music = ReflectionHelpers.getField(sounds, "musicPlayer");
        assertTrue(music.isPlaying());

        // Turning sound off must store false under pref_key_audio_enabled, drop the music player,
        // show the audio_disabled message, and keep later effects from reaching the pool.
        sounds.toggleSound();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_audio_enabled", true));
        assertFalse(sounds.isSoundEnabled());
        assertNull(ReflectionHelpers.getField(sounds, "musicPlayer"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.audio_disabled), message.getText().toString());
        sounds.playSound(SoundEffect.EggGrab, SpawnMode.Single);
        assertFalse(pool().wasResourcePlayed(R.raw.egg_grab));

        // a new start reads the stored setting
        SoundManager next = new SoundManager(activity);
        assertFalse(next.isSoundEnabled());
        next.playMusic(R.raw.background_music);
        assertNull(ReflectionHelpers.getField(next, "musicPlayer"));

        // Turning sound back on restarts the track given to playMusic earlier, although the player
        // was dropped when sound went off.
        sounds.toggleSound();
        assertTrue(sounds.isSoundEnabled());
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(sounds, "musicPlayer").isPlaying());
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.audio_enabled), message.getText().toString());
    }
}
