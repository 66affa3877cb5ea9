/*
 * Drives a LevelController wired to a freshly reset LevelProgressImpl and checks its results
 * through both the progress object and recording fakes. The fakes cover the lifecycle, HUD mood
 * and sound listeners. Each test calls postCode, post, the mood methods or updateTargets on the
 * controller, then compares progress values and the recorded calls. setUp resets the progress
 * before attaching it, so every test starts from 3 lives, 9 ammo, score 0 and mood 1.
 */
package com.briritor.chickensrevenge.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briritor.chickensrevenge.b.Lifecycle;
import com.briritor.chickensrevenge.b.SceneListener;
import com.briritor.chickensrevenge.b.ValueListener;
import com.briritor.chickensrevenge.difficulty.EasyDifficulty;
import com.briritor.chickensrevenge.difficulty.HardDifficulty;
import com.briritor.chickensrevenge.difficulty.HarderDifficulty;
import com.briritor.chickensrevenge.difficulty.HardestDifficulty;
import com.briritor.chickensrevenge.difficulty.NormalDifficulty;
import com.briritor.chickensrevenge.utils.LevelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The rules of a level: damage, lives, the chicken's mood, points, sounds and the saved progress.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
    /**
     * Lifecycle callbacks by name, in call order, so a test can require an exact sequence such as
     * ready followed by stop.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The sound sets are EnumSets, so repeated plays of one effect collapse and the tests compare
     * which variants were heard, not how often.
     */
    private final Set<SoundEffect> played = EnumSet.noneOf(SoundEffect.class);
    private final Set<SoundEffect> looped = EnumSet.noneOf(SoundEffect.class);
    private final Set<SoundEffect> stopped = EnumSet.noneOf(SoundEffect.class);
    /**
     * Every mood value handed to the HUD listener, in order and with repeats kept, so a raise that
     * stays at 5 still shows up.
     */
    private final List<Integer> moods = new ArrayList<>();
    private LevelController level;
    private LevelProgressImpl progress;

    @Before
    public void setUp() {
        level = new LevelController(RuntimeEnvironment.getApplication());
        progress = new LevelProgressImpl();
        // A null state resets to the starting values checked at the end of the last test: score 0,
        // ammo 9, lives 3, mood 1.
        progress.restoreState(null);
        level.setLevelProgress(progress);
        level.setHudListener(moods::add);
        level.setGameListener(new Lifecycle() {
            public void setLevelReady() { calls.add("ready"); }
            public void requestStart() { calls.add("start"); }
            public void requestStop() { calls.add("stop"); }
        });
        level.registerSounds(new SceneListener() {
            public void stopSound(SoundEffect effect) { stopped.add(effect); }
            public void playSound(SoundEffect effect, SpawnMode mode) {
                (mode == SpawnMode.Infinite ? looped : played).add(effect);
            }
            public void loadSounds(ArrayList items) { }
        });
    }

    @Test
    public void damageCostsVitalityAndALifeWhenNoneIsLeft() {
        // Vitality starts at 9, so one code-1 hit leaves 8 with no lifecycle call. After the three
        // code-3 hits one life is gone, vitality is back to 9, mood is back to 1, and the only
        // request is a restart.
        level.raiseMood();
        level.postCode(1);
        assertEquals(8, progress.getAmmo());
        assertTrue(calls.isEmpty());
        level.postCode(3);
        level.postCode(3);
        level.postCode(3);
        assertEquals(2, progress.getLives());
        assertEquals(9, progress.getAmmo());
        assertEquals(1, progress.getLevel());
        assertEquals(Arrays.asList("start"), calls);
    }

    @Test
    public void losingTheLastLifeEndsTheGame() {
        // The saved state is edited and restored to set up a last life with little vitality left;
        // one code-3 hit then costs that life.
        LevelState state = progress.toLevelState();
        state.lives = 1;
        state.ammo = 2;
        progress.restoreState(state);
        level.postCode(3);
        assertEquals(0, progress.getLives());
        assertEquals(Arrays.asList("ready", "stop"), calls);
        // Losing a life at zero keeps the count at zero instead of going negative.
        progress.loseLife();
        assertEquals(0, progress.getLives());
    }

    @Test
    public void moodRisesToAmokPicksItsPresetAndFallsBackWhenItsTimeRunsOut() {
        // Indexed by mood minus one: mood 1 uses HardestDifficulty and mood 5 uses EasyDifficulty.
        // A time is how long that mood lasts in ms, and 0 means mood 1 never runs out.
        Class<?>[] presets = {HardestDifficulty.class, HarderDifficulty.class, HardDifficulty.class,
                NormalDifficulty.class, EasyDifficulty.class};
        long[] times = {0, 50000, 40000, 25000, 15000};
        assertTrue(presets[0].isInstance(level.getBehavior()));
        for (int mood = 2; mood <= 5; mood++) {
            // The time is read before the raise, so now plus the mood's duration minus 100 lands
            // just inside its window. For mood 2 that is 49900 ms, and the mood must hold.
            long now = System.currentTimeMillis();
            level.raiseMood();
            assertTrue(presets[mood - 1].isInstance(level.getBehavior()));
            // the raised mood's deadline
            level.updateMood(now + times[mood - 1] - 100);
            assertEquals(mood, progress.getLevel());
        }
        // Raising at 5 keeps 5 but still notifies the HUD, which is why 5 appears twice in the
        // expected list.
        level.raiseMood();
        assertEquals(5, progress.getLevel());
        assertEquals(Arrays.asList(2, 3, 4, 5, 5), moods);

        // 15100 ms is past the 15000 ms amok duration, so the mood falls to 4 and the behaviour
        // becomes NormalDifficulty.
        level.updateMood(System.currentTimeMillis() + 15100);
        assertEquals(4, progress.getLevel());
        assertTrue(presets[3].isInstance(level.getBehavior()));
        // the lowered mood gets a deadline of its own, and each fires once
        level.updateMood(System.currentTimeMillis() + 15100);
        assertEquals(4, progress.getLevel());
        // The fall to 4 started a fresh 25000 ms window, so 15100 ms had no effect and 25100 ms
        // drops the mood to 3.
        level.updateMood(System.currentTimeMillis() + 25100);
        assertEquals(3, progress.getLevel());

        // Three lowerings from mood 3 stop at 1 rather than going below it.
        level.lowerMood();
        level.lowerMood();
        level.lowerMood();
        assertEquals(1, progress.getLevel());
        level.updateMood(System.currentTimeMillis() + 100000);
        assertEquals(1, progress.getLevel());
    }

    @Test
    public void anEggBroughtHomeScoresByMood() {
        List<Integer> scores = new ArrayList<>();
        level.addProgressListener(new ValueListener() {
            public void onScoreChanged(int score) { scores.add(score); }
            public void onAmmoChanged(int ammo) { }
            public void onLivesChanged(int lives) { }
        });
        // Each updateTargets brings an egg home at the current mood before the mood is raised. The
        // listener gets the running total, so the gains are 1, 2, 3, 5 and 10 for moods 1 to 5.
        for (int mood = 1; mood <= 5; mood++) {
            level.updateTargets();
            level.raiseMood();
        }
        assertEquals(Arrays.asList(1, 3, 6, 11, 21), scores);
    }

    @Test
    public void eachEventPlaysOneOfItsVariants() {
        Object[][] events = {
                {GameEvent.ChickenCollision, EnumSet.of(SoundEffect.ChickenCollision, SoundEffect.ChickenCollision1,
                        SoundEffect.ChickenCollision2, SoundEffect.ChickenCollision3)},
                {GameEvent.ChickenAttack, EnumSet.of(SoundEffect.ChickenAttack)},
                {GameEvent.BirdGroundCrash, EnumSet.of(SoundEffect.BirdGroundCrash)},
                {GameEvent.EggDrop, EnumSet.of(SoundEffect.EggDrop1, SoundEffect.EggDrop2, SoundEffect.EggDrop3)},
                {GameEvent.ChickenHop, EnumSet.of(SoundEffect.ChickenJump1, SoundEffect.ChickenJump2, SoundEffect.ChickenJump3)},
                {GameEvent.RabbitJump, EnumSet.of(SoundEffect.RabbitJump1, SoundEffect.RabbitJump2)},
                {GameEvent.BirdCrash, EnumSet.of(SoundEffect.BirdCrash1, SoundEffect.BirdCrash2, SoundEffect.BirdCrash3)},
                {GameEvent.TheftNotice, EnumSet.of(SoundEffect.TheftNotice1, SoundEffect.TheftNotice2)},
                {GameEvent.RabbitsDeath, EnumSet.of(SoundEffect.RabbitsDeath1, SoundEffect.RabbitsDeath2,
                        SoundEffect.RabbitsDeath3)},
                {GameEvent.EggAtHome, EnumSet.of(SoundEffect.Success, SoundEffect.Success1)},
                {GameEvent.EggGrab, EnumSet.of(SoundEffect.EggGrab)},
        };
        // Each event is posted 200 times so that every variant in its expected set should be
        // heard. The heard set must then equal the expected set exactly, with no sound from
        // another event.
        for (Object[] event : events) {
            played.clear();
            for (int i = 0; i < 200; i++) {
                level.post((GameEvent) event[0]);
            }
            assertEquals(event[0].toString(), event[1], played);
        }
        // None of these events may start a looping sound.
        assertTrue(looped.isEmpty());

        // Fifty starts should bring in both angry-run variants as loops, and the one stop must
        // stop both of them.
        for (int i = 0; i < 50; i++) {
            level.post(GameEvent.ChickenAngryRunStart);
        }
        assertEquals(EnumSet.of(SoundEffect.AngryRun, SoundEffect.AngryRun1), looped);
        level.post(GameEvent.ChickenAngryRunStop);
        assertEquals(EnumSet.of(SoundEffect.AngryRun, SoundEffect.AngryRun1), stopped);
    }

    @Test
    public void progressIsSavedRestoredAndKeptInItsBounds() {
        List<String> told = new ArrayList<>();
        progress.setProgressListener(new ValueListener() {
            public void onScoreChanged(int score) { told.add("score " + score); }
            public void onAmmoChanged(int ammo) { told.add("ammo " + ammo); }
            public void onLivesChanged(int lives) { told.add("lives " + lives); }
        });
        progress.addScore(7);
        // Consuming more ammo than is left clamps at 0.
        progress.consumeAmmo(20);
        assertEquals(0, progress.getAmmo());
        // Lowering the mood at 1 keeps it at 1, so the two raises that follow end at 3.
        progress.decreaseLevel();
        assertEquals(1, progress.getLevel());
        progress.increaseLevel();
        progress.increaseLevel();

        LevelProgressImpl restored = new LevelProgressImpl();
        // A copy restored from the snapshot must show the same lives, ammo, score and mood: 3, 0,
        // 7 and 3.
        restored.restoreState(progress.toLevelState());
        assertEquals(Arrays.asList(3, 0, 7, 3), Arrays.asList(restored.getLives(), restored.getAmmo(),
                restored.getScore(), restored.getLevel()));

        told.clear();
        progress.restoreState(null);
        // Resetting notifies the listener in a fixed order: score, then ammo, then lives.
        assertEquals(Arrays.asList("score 0", "ammo 9", "lives 3"), told);
        assertEquals(1, progress.getLevel());
        // A new LevelState counts as empty, while a snapshot of live progress does not.
        assertTrue(new LevelState().isEmpty());
        assertTrue(!progress.toLevelState().isEmpty());
    }
}
