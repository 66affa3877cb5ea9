/*
 * Plays the game end to end under Robolectric on a 640 by 360 dp landscape screen, with one test
 * per job: starting a round, steering and jumping, the chicken's day and its eggs, theft, knocks,
 * lives, birds, clouds, sound, saving and the HUD. Most tests start through startRound, which runs
 * the game without its loop thread, so each test moves time on with host.playUntil or by calling
 * update on single layers with its own clock. Tests read and set game state through static fields
 * such as Rabbit.state, Chicken.position and EggManager.grabbedEgg, and through private fields
 * reached with ReflectionHelpers, to stage a scene directly. HUD checks ask which one of a list of
 * candidate drawables a view shows.
 */
package com.briritor.chickensrevenge.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.briritor.chickensrevenge.GameHost;
import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.b.GameController;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameEvent;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ProjectileType;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.ui.dialogs.AudioConfigDialog;
import com.briritor.chickensrevenge.utils.LevelState;
import com.briritor.chickensrevenge.utils.ObjectStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;
import java.util.List;

/**
 * One test for each job of the game, played through GameActivity as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameJobsTest {
    /**
     * The nine vitality bar views, from index 0 to 8; tests check single bars by index, so with n
     * bars left, VITALITY[n - 1] is the last filled one and VITALITY[n] is the first empty one.
     */
    private static final int[] VITALITY = {R.id.score_presenter_vitality1, R.id.score_presenter_vitality2,
            R.id.score_presenter_vitality3, R.id.score_presenter_vitality4, R.id.score_presenter_vitality5,
            R.id.score_presenter_vitality6, R.id.score_presenter_vitality7, R.id.score_presenter_vitality8,
            R.id.score_presenter_vitality9};
    /**
     * Candidate drawables for one vitality bar, passed to shown; the rage indicator's nervous and
     * angry icons are checked against the same list.
     */
    private static final int[] BAR_COLOURS = {R.drawable.vitality_indicator_ok, R.drawable.vitality_indicator_warning,
            R.drawable.vitality_indicator_alert, R.drawable.vitality_indicator_empty};
    /**
     * Rage faces in the order the tests expect mood to rise: FACES[0] at the start, FACES[1] after
     * one raise or knock, FACES[2] after two raises.
     */
    private static final int[] FACES = {R.drawable.chicken_rage_indicator_face_relaxed,
            R.drawable.chicken_rage_indicator_face_irritated, R.drawable.chicken_rage_indicator_face_nervous,
            R.drawable.chicken_rage_indicator_face_angry, R.drawable.chicken_rage_indicator_face_amok};

    /** A game whose round has begun, with the loop's work left to the test **/
    private GameHost startRound() throws InterruptedException {
        GameHost host = new GameHost();
        host.startWithoutLoop();
        // playUntil reports whether the condition came true within the limit; the round counts as
        // begun once the rabbit leaves None.
        assertTrue(host.playUntil(() -> Rabbit.state != RabbitState.None, 3000));
        return host;
    }

    /** The chicken ends its hop and stands **/
    private void standChicken(GameHost host) {
        // Finishing the chicken layer's private verticalMover with false lands the chicken at
        // once, so the test need not wait out a hop; the assertion pins the standing state that
        // noticing a theft and a crash depend on.
        ReflectionHelpers.<com.briritor.chickensrevenge.a.JumpController>getField(host.layer("chicken"), "verticalMover")
                .finish(false);
        assertEquals(ChickenState.IdleStanding, Chicken.state);
    }

    private Rabbit rabbit(GameHost host) {
        return host.layer("rabbit");
    }

    /** Puts an egg at the playing rabbit's feet and plays until the rabbit carries it **/
    private Egg carryEgg(GameHost host, int x) throws InterruptedException {
        // The rabbit must be in Play for the grab to happen; the egg goes 20 px right of the
        // rabbit and 48 px below its y, so with x = 60 it lands at 80.
        Rabbit.state = RabbitState.Play;
        Rabbit.position.x = x;
        EggManager eggs = host.layer("eggManager");
        eggs.spawnEgg(ProjectileType.Egg, new Point(x + 20, Rabbit.position.y + 48));
        assertTrue(host.playUntil(() -> rabbit(host).hasThreat(), 3000));
        // The grabbed egg is read from the static grabbedEgg once the rabbit reports a threat.
        return EggManager.grabbedEgg;
    }

    private String text(GameHost host, int id) {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    private int shown(GameHost host, int id, int... drawables) {
        // Returns the one entry of drawables that GameHost.shown finds on the view.
        return GameHost.shown(host.activity.findViewById(id), drawables);
    }

    @Test
    public void startOpensTheGameScreenAndBeginsTheRound() throws Exception {
        // Built but not started, so the layout exists while no surface and no round do yet.
        GameHost host = new GameHost();
        assertNotNull(host.activity.findViewById(R.id.score_presenter));
        assertNotNull(host.activity.findViewById(R.id.rage_indicator));
        assertNotNull(host.activity.findViewById(R.id.audio_button));

        // Creating the surface gives ScreenLayout the panel's size, and the landscape qualifier
        // makes it wider than high.
        host.createSurface();
        ScreenLayout layout = ScreenLayout.getInstance();
        assertEquals(new Point(host.panel.getWidth(), host.panel.getHeight()), layout.screenSize);
        assertTrue(layout.screenSize.x > layout.screenSize.y);
        assertNotNull(SpriteCache.getInstance().getChicken());
        assertEquals(RabbitState.None, Rabbit.state);

        // the loop thread runs the game; about a second later the round begins
        long start = System.currentTimeMillis();
        // Polls the running loop thread in steps of 20 for at most 5000; the check that at least
        // 800 passed shows the round does not begin at once.
        while (Rabbit.state == RabbitState.None && System.currentTimeMillis() - start < 5000) {
            GameHost.run(20);
        }
        assertTrue(System.currentTimeMillis() - start >= 800);
        GameHost.run(400);
        // Destroying the surface stops the loop, so the state read below no longer changes; the
        // rabbit enters from the left edge and the chicken from the right half.
        host.destroySurface();
        assertEquals(RabbitState.ComeIn, Rabbit.state);
        assertTrue(Rabbit.position.x > -40 && Rabbit.position.x < layout.safeAreaX);
        assertEquals(ChickenState.ComeIn, Chicken.state);
        assertTrue(Chicken.position.x > layout.screenSize.x / 2 && Chicken.position.x < layout.screenSize.x);
    }

    @Test
    public void tapsSteerTheRabbitAndTwoFingersMakeItJump() throws Exception {
        GameHost host = startRound();
        // Forcing StartPosition means two taps with true are needed before the rabbit is in Play
        // and runs right.
        Rabbit.state = RabbitState.StartPosition;
        host.tap(true);
        host.tap(true);
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.Play, 1000));
        int x = Rabbit.position.x;
        assertTrue(host.playUntil(() -> Rabbit.position.x > x + 2, 2000));

        // jumping while it runs right
        int ground = Rabbit.position.y;
        // A two-finger tap while running right gives JumpRight; the rabbit rises more than 20 px
        // and lands back on the same ground y, having moved on.
        host.twoFingerTap();
        assertTrue(host.playUntil(() -> Rabbit.position.y < ground - 20, 2000));
        assertEquals(RabbitState.JumpRight, Rabbit.state);
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.Play, 3000));
        assertEquals(ground, Rabbit.position.y);
        assertTrue(Rabbit.position.x > x + 10);

        // the energy drains, and the rabbit stops
        assertTrue(host.playUntil(() -> EnergyMeter.getInstance().getEnergy() <= 0, 3000));
        int stopped = Rabbit.position.x;
        host.playUntil(() -> false, 100);
        assertEquals(stopped, Rabbit.position.x);

        // Two taps with false turn the rabbit left, and it is asserted to move more than 5 px that
        // way again.
        host.tap(false);
        host.tap(false);
        assertTrue(host.playUntil(() -> Rabbit.position.x < stopped - 5, 2000));
    }

    @Test
    public void theChickenLivesItsDayAndLaysEggs() throws Exception {
        GameHost host = startRound();
        Chicken chicken = host.layer("chicken");
        EggManager eggs = host.layer("eggManager");
        // The egg manager's private list of laid eggs, read live while the loop runs.
        List<?> laid = ReflectionHelpers.getField(eggs, "eggs");
        EnumSet<ChickenState> day = EnumSet.of(ChickenState.ComeIn, ChickenState.IdleStanding,
                ChickenState.DirectionChoosing, ChickenState.SitDown, ChickenState.IdleSitting,
                ChickenState.EggDrop, ChickenState.GettingUp);
        EnumSet<ChickenState> seen = EnumSet.noneOf(ChickenState.class);
        long time = System.currentTimeMillis();
        // Drives only the chicken and the egg manager, in steps of 20, for at most 60000 steps,
        // stopping once every state of the day has been seen and at least two eggs are laid.
        for (int i = 0; i < 60000 && !(seen.containsAll(day) && laid.size() > 1); i++) {
            time += 20;
            chicken.update(time);
            eggs.update(time);
            seen.add(Chicken.state);
        }
        // One more update 300 later, so the last egg can reach Idle before the checks.
        eggs.update(time + 300);
        assertTrue(seen.toString(), seen.containsAll(day));
        // At least one hop, to either side, must have happened during the day.
        assertTrue(seen.contains(ChickenState.HoppingLeft) || seen.contains(ChickenState.HoppingRight));
        ScreenLayout layout = ScreenLayout.getInstance();
        int minDelta = host.activity.getResources().getDimensionPixelOffset(R.dimen.egg_min_delta_x);
        int minLeft = host.activity.getResources().getDimensionPixelOffset(R.dimen.egg_drop_min_left_delta);
        assertTrue(laid.size() > 1 && laid.size() <= host.activity.getResources().getInteger(R.integer.max_egg_count));
        for (Object each : laid) {
            Egg egg = (Egg) each;
            // Each egg's x must exceed twice safeAreaX plus egg_drop_min_left_delta; with
            // safeAreaX 100 and a delta of 30, any x above 230 passes.
            assertTrue(egg.position.x - layout.safeAreaX > layout.safeAreaX + minLeft);
            assertEquals(EggState.Idle, egg.state);
            for (Object other : laid) {
                // Every pair of distinct eggs stands at least egg_min_delta_x apart.
                assertTrue(other == egg || Math.abs(((Egg) other).position.x - egg.position.x) >= minDelta);
            }
        }
    }

    @Test
    public void anEggCarriedHomeScoresAndPlaysSuccess() throws Exception {
        GameHost host = startRound();
        // Starting at x = 60 puts the rabbit near the left, so the way home is short.
        Egg egg = carryEgg(host, 60);
        assertEquals(EggState.Grabbed, egg.state);
        assertTrue(GameHost.played(R.raw.egg_grab));

        // A tap with false turns the rabbit left; carrying the egg home removes it, clears the
        // threat and scores one point, shown as five digits.
        host.tap(false);
        assertTrue(host.playUntil(egg::isRemoved, 3000));
        assertFalse(rabbit(host).hasThreat());
        assertEquals("00001", text(host, R.id.score_presenter_score));
        assertTrue(GameHost.played(R.raw.egg_home, R.raw.egg_home1));
    }

    @Test
    public void theChickenNoticesTheTheftRunsAngryAndCalmsDown() throws Exception {
        GameHost host = startRound();
        Egg egg = carryEgg(host, 60);
        // The chicken must stand before it can notice the theft; it goes through AngryNotice to
        // AngryRun.
        standChicken(host);
        assertTrue(host.playUntil(() -> Chicken.state == ChickenState.AngryNotice, 1000));
        assertTrue(host.playUntil(() -> Chicken.state == ChickenState.AngryRun, 2000));
        assertTrue(GameHost.played(R.raw.chicken_theft_notice, R.raw.chicken_theft_notice2));
        assertTrue(host.playUntil(() -> GameHost.played(R.raw.chicken_angry_run, R.raw.chicken_angry_run1), 500));
        ShadowSoundPool pool = GameHost.soundPool();
        // Playbacks of both angry-run sound resources are gathered: exactly one was started, and
        // its loop of -1 makes SoundPool repeat it until stopped.
        List<ShadowSoundPool.Playback> run = new java.util.ArrayList<>(pool.getResourcePlaybacks(R.raw.chicken_angry_run));
        run.addAll(pool.getResourcePlaybacks(R.raw.chicken_angry_run1));
        assertEquals(1, run.size());
        assertEquals(-1, run.get(0).loop);

        // the egg brought home, the threat is gone
        host.tap(false);
        // Once the egg is home the threat is gone, and the chicken returns to standing.
        assertTrue(host.playUntil(egg::isRemoved, 3000));
        assertTrue(host.playUntil(() -> Chicken.state == ChickenState.IdleStanding, 3000));
    }

    @Test
    public void aKnockCostsVitalityDropsTheEggAndAngersTheChicken() throws Exception {
        GameHost host = startRound();
        // Starting at x = 150, with the chicken placed 10 px right of the rabbit, makes the two
        // collide; the play stops as soon as the rabbit leaves Play.
        Egg egg = carryEgg(host, 150);
        standChicken(host);
        Chicken.position.x = Rabbit.position.x + 10;
        host.playUntil(() -> Rabbit.state != RabbitState.Play, 500);

        assertEquals(RabbitState.CrashRight, Rabbit.state);
        assertEquals(ChickenState.LeftCrash, Chicken.state);
        assertTrue(GameHost.played(R.raw.chicken_crash_soft, R.raw.chicken_crash_soft1, R.raw.chicken_crash_soft2,
                R.raw.chicken_crash_soft3));
        // One knock costs one of the nine bars: bar 7 is still filled while bar 8 is empty, and
        // mood rises to FACES[1].
        assertEquals(R.drawable.vitality_indicator_ok, shown(host, VITALITY[7], BAR_COLOURS));
        assertEquals(R.drawable.vitality_indicator_empty, shown(host, VITALITY[8], BAR_COLOURS));
        assertEquals(FACES[1], shown(host, R.id.rage_indicator_bottom_icon, FACES));

        // The carried egg is Lost, so the rabbit no longer holds a threat, and the egg falls, its
        // y growing, until it is removed.
        assertEquals(EggState.Lost, egg.state);
        assertFalse(rabbit(host).hasThreat());
        int y = egg.position.y;
        assertTrue(host.playUntil(egg::isRemoved, 3000));
        assertTrue(egg.position.y > y);
    }

    @Test
    public void losingAllVitalityCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
        GameHost host = startRound();
        GameController level = GameManager.getInstance().getLevelControl();
        // postCode(9) takes all nine bars at once; idling the main looper runs the posted HUD
        // updates, after which the third life shows empty and the bars are full again.
        level.raiseMood();
        level.updateTargets();
        level.postCode(9);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.rabbit_alive_indicator_empty,
                shown(host, R.id.score_presenter_alive3, R.drawable.rabbit_alive_indicator_empty));
        assertEquals(R.drawable.vitality_indicator_ok, shown(host, VITALITY[8], BAR_COLOURS));

        // rabbit and chicken leave, and the round restarts 1.5 s later
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.Killed, 500));
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.None && Chicken.state == ChickenState.None, 3000));
        long gone = System.currentTimeMillis();
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.ComeIn, 3000));
        assertTrue(System.currentTimeMillis() - gone >= 1400);
        assertEquals(ChickenState.ComeIn, Chicken.state);
        assertEquals(FACES[0], shown(host, R.id.rage_indicator_bottom_icon, FACES));

        // Two more emptyings use up the remaining lives: the second restarts the round, the third
        // finishes the activity, and the final score appears as a toast.
        level.postCode(9);
        assertTrue(host.playUntil(() -> Rabbit.state == RabbitState.ComeIn, 5000));
        level.postCode(9);
        assertTrue(host.playUntil(host.activity::isFinishing, 5000));
        assertEquals(RabbitState.None, Rabbit.state);
        assertEquals("00002", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birdsCrossFlappingAndFallWhenHit() throws Exception {
        // Drives only the bird spawner with its own clock: no bird up to 4999 after the first
        // update, one bird by 10001.
        GameHost host = new GameHost();
        host.startWithoutLoop();
        BirdSpawner spawner = host.layer("birdSpawner");
        List<?> birds = ReflectionHelpers.getField(spawner, "birds");
        long time = System.currentTimeMillis();
        spawner.update(time);
        spawner.update(time + 4999);
        assertTrue(birds.isEmpty());
        spawner.update(time + 10001);
        assertEquals(1, birds.size());
        Bird bird = (Bird) birds.get(0);

        int y = bird.position.y;
        int x = bird.position.x;
        int lowest = y;
        time += 10001;
        // Fifty steps of 20; the lowest y seen must be above the start, so the bird rises while
        // flapping, and it moves the way its state faces.
        for (int i = 0; i < 50; i++) {
            spawner.update(time += 20);
            lowest = Math.min(lowest, bird.position.y);
        }
        assertTrue(lowest < y);
        assertTrue(bird.state == BirdState.FlyingRight ? bird.position.x > x : bird.position.x < x);

        // the rabbit jumps into the bird
        Rabbit.state = RabbitState.Play;
        // Placing a playing rabbit on the bird and running one GameManager update triggers the
        // collision, putting the bird in a crash state.
        Rabbit.position.set(bird.position.x, bird.position.y);
        GameManager.getInstance().update(System.currentTimeMillis());
        assertTrue(bird.state == BirdState.LeftCrash || bird.state == BirdState.RightCrash);
        // At most 1000 steps; the crashed bird falls below the screen before it is removed,
        // playing a crash and a ground sound.
        for (int i = 0; i < 1000 && !birds.isEmpty(); i++) {
            spawner.update(time += 20);
        }
        assertTrue(birds.isEmpty());
        assertTrue(bird.position.y > ScreenLayout.getInstance().screenSize.y);
        assertTrue(GameHost.played(R.raw.bird_crash, R.raw.bird_crash2, R.raw.bird_crash3));
        assertTrue(GameHost.played(R.raw.ground_crash));
    }

    @Test
    public void cloudsDriftAcrossTheUpperHalf() throws Exception {
        GameHost host = new GameHost();
        host.startWithoutLoop();
        CloudSpawner spawner = host.layer("cloudSpawner");
        List<?> clouds = ReflectionHelpers.getField(spawner, "clouds");
        long time = System.currentTimeMillis();
        // No cloud up to 29999 after the first update, and one by 45001; it enters at the right
        // edge and lies wholly in the upper half of the screen.
        spawner.update(time);
        spawner.update(time + 29999);
        assertTrue(clouds.isEmpty());
        spawner.update(time += 45001);
        assertEquals(1, clouds.size());
        Cloud cloud = (Cloud) clouds.get(0);
        Point screen = ScreenLayout.getInstance().screenSize;
        assertEquals(screen.x, cloud.position.x);
        assertTrue(cloud.position.y >= 0 && cloud.position.y + cloud.height <= screen.y / 2);

        int steps = 0;
        // Steps in units of 20, at most 10000, until this cloud is removed; by then its right edge
        // is at or left of 0.
        while (clouds.contains(cloud) && steps++ < 10000) {
            spawner.update(time += 20);
        }
        assertTrue(cloud.position.x + cloud.width <= 0);
        // the next cloud came 30 to 45 s after the first
        assertTrue(steps * 20 > 30000 && clouds.size() == 1);
    }

    @Test
    public void soundPlaysEachEffectAndTheButtonSwitchesItOffForGood() throws Exception {
        GameHost host = startRound();
        // The GameManager's private sound manager and its music player, which plays once the round
        // has begun.
        Object audio = ReflectionHelpers.getField(GameManager.getInstance(), "soundManager");
        MediaPlayer music = ReflectionHelpers.getField(audio, "musicPlayer");
        assertTrue(music.isPlaying());
        GameManager.getInstance().getLevelControl().post(GameEvent.EggGrab);
        List<ShadowSoundPool.Playback> plays = GameHost.soundPool().getResourcePlaybacks(R.raw.egg_grab);
        assertEquals(1, plays.size());
        AudioManager manager = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // An effect plays at the music stream's volume over its maximum; 5 of 15, for example,
        // gives about 0.333.
        float volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(volume, plays.get(0).leftVolume, 0.001f);

        // The button stores false under pref_key_audio_enabled, shows an AudioConfigDialog, stops
        // the music, and later effects stay silent.
        host.activity.findViewById(R.id.audio_button).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("pref_key_audio_enabled", true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(music.isPlaying());
        GameManager.getInstance().getLevelControl().post(GameEvent.EggDrop);
        assertFalse(GameHost.played(R.raw.egg_drop, R.raw.egg_drop2, R.raw.egg_drop3));

        // the next start keeps the choice
        host.controller.pause().stop().destroy();
        GameHost next = new GameHost();
        assertFalse(GameManager.getInstance().isSoundEnabled());
        assertEquals(null, ReflectionHelpers.getField(ReflectionHelpers.getField(GameManager.getInstance(), "soundManager"), "musicPlayer"));
        assertTrue(next.activity.findViewById(R.id.audio_button).getAlpha() < 1f);
    }

    @Test
    public void leavingSavesTheGameAndTheNextStartResumesItOnce() throws Exception {
        GameHost host = startRound();
        GameController level = GameManager.getInstance().getLevelControl();
        // One target scores 1, postCode(2) leaves 9 - 2 = 7 bars and one mood raise; pausing
        // writes these to LevelState.ser.
        level.updateTargets();
        level.postCode(2);
        level.raiseMood();
        host.controller.pause();
        LevelState saved = (LevelState) ObjectStorage.loadObject(host.activity, "LevelState.ser");
        assertEquals(3, saved.lives);
        assertEquals(7, saved.ammo);
        assertEquals(1, saved.score);
        assertEquals(2, saved.level);
        host.controller.stop().destroy();

        // The next start resumes the save, so bar 7 is the first empty one and mood shows
        // FACES[1], and it empties the stored state so a later start would begin afresh.
        GameHost next = startRound();
        assertEquals("00001", text(next, R.id.score_presenter_score));
        assertEquals(R.drawable.vitality_indicator_empty, shown(next, VITALITY[7], BAR_COLOURS));
        assertEquals(FACES[1], shown(next, R.id.rage_indicator_bottom_icon, FACES));
        assertTrue(((LevelState) ObjectStorage.loadObject(next.activity, "LevelState.ser")).isEmpty());
    }

    @Test
    public void theHudShowsScoreLivesVitalityAndMood() throws Exception {
        GameHost host = startRound();
        assertEquals("00000", text(host, R.id.score_presenter_score));
        for (int bar : VITALITY) {
            assertEquals(R.drawable.vitality_indicator_ok, shown(host, bar, BAR_COLOURS));
        }
        assertEquals(FACES[0], shown(host, R.id.rage_indicator_bottom_icon, FACES));

        GameController level = GameManager.getInstance().getLevelControl();
        // postCode(4) leaves 9 - 4 = 5 bars, shown as warning; after two mood raises, twelve
        // targets score 36, three each, where one target at the start scores 1.
        level.postCode(4);
        level.raiseMood();
        level.raiseMood();
        for (int i = 0; i < 12; i++) {
            level.updateTargets();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("00036", text(host, R.id.score_presenter_score));
        for (int i = 0; i < VITALITY.length; i++) {
            assertEquals(i < 5 ? R.drawable.vitality_indicator_warning : R.drawable.vitality_indicator_empty,
                    shown(host, VITALITY[i], BAR_COLOURS));
        }
        // The third life indicator is warned while the first is still fine.
        assertEquals(R.drawable.rabbit_alive_indicator_warned, shown(host, R.id.score_presenter_alive3,
                R.drawable.rabbit_alive_indicator_ok, R.drawable.rabbit_alive_indicator_warned));
        assertEquals(R.drawable.rabbit_alive_indicator_ok, shown(host, R.id.score_presenter_alive1,
                R.drawable.rabbit_alive_indicator_ok, R.drawable.rabbit_alive_indicator_warned));
        assertEquals(FACES[2], shown(host, R.id.rage_indicator_bottom_icon, FACES));
        // At this mood the top icon is nervous, the nervous bar is lit as a warning and the angry
        // bar stays empty.
        assertEquals(R.drawable.chicken_rage_indicator_nervous, shown(host, R.id.rage_indicator_top_icon,
                R.drawable.chicken_rage_indicator_ok, R.drawable.chicken_rage_indicator_nervous));
        assertEquals(R.drawable.vitality_indicator_warning, shown(host, R.id.rage_indicator_icon_nervous, BAR_COLOURS));
        assertEquals(R.drawable.vitality_indicator_empty, shown(host, R.id.rage_indicator_icon_angry, BAR_COLOURS));
    }
}
