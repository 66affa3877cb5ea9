/*
 * Checks GameManager on its own: each test builds a new singleton on a Robolectric activity, and
 * the inner Part and Sprite types record every call they get into the shared calls list, which the
 * tests then compare in order. A Part stays busy after start or stop until the test calls gone(),
 * so a test can hold GameManager waiting and release each part by hand. Save checks read
 * LevelState back from LevelState.ser through ObjectStorage to see what loadLevel and saveLevel
 * did.
 */
package com.briritor.chickensrevenge.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.b.Pausable;
import com.briritor.chickensrevenge.b.Screen;
import com.briritor.chickensrevenge.utils.LevelState;
import com.briritor.chickensrevenge.utils.ObjectStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * GameManager's sequencing of a round's restart and the game's end, its collisions and its save.
 */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
    /**
     * Shared by both inner types, so the order of entries is the order GameManager made its calls.
     */
    private final List<String> calls = new ArrayList<>();
    private GameManager manager;
    private Activity activity;

    /** A part of the scene that leaves (start or stop) over a while, and comes back on reset **/
    private class Part implements Screen {
        final String name;
        /**
         * busy is set by start and stop and cleared only by gone; done is set only by gone and
         * cleared by reset.
         */
        boolean busy, done;

        Part(String name) { this.name = name; }
        public void reset() { calls.add(name + " reset"); done = false; }
        public void start() { calls.add(name + " start"); busy = true; }
        public void stop() { calls.add(name + " stop"); busy = true; }
        public boolean isDone() { return done; }
        public boolean isBusy() { return busy; }

        void gone() {
            busy = false;
            done = true;
        }
    }

    /**
     * Records each collision as its name and the side; tests switch running and solid to take it
     * out of the checks, and hitTest answers solid for every point.
     */
    private class Sprite implements Hittable {
        final String name;
        final Rect bounds;
        final int priority;
        boolean running = true;
        boolean solid = true;

        Sprite(String name, int priority, Rect bounds) {
            this.name = name;
            this.priority = priority;
            this.bounds = bounds;
        }
        public void onCollision(Hittable hittable, CrashSide side) { calls.add(name + " " + side); }
        public boolean isRunning() { return running; }
        public boolean hitTest(int x, int y) { return solid; }
        public Rect getBounds() { return bounds; }
        public int getPriority() { return priority; }
    }

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a new manager, so state from one
        // test does not carry into the next.
        GameManager.instance = null;
        manager = GameManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).get();
        manager.setup(activity);
        // This sprite never runs, and the exact call lists below show it reports no collision.
        manager.registerSprite(new Sprite("player", 1, new Rect(0, 0, 1, 1)) {
            public boolean isRunning() { return false; }
        });
    }

    @Test
    public void aRoundRestartsOnceEveryPartHasLeft() {
        Part rabbit = new Part("rabbit");
        Part chicken = new Part("chicken");
        manager.addSoundEvent(rabbit);
        manager.addSoundEvent(chicken);
        // Parts are stopped one at a time: the chicken is stopped only after the rabbit has gone,
        // and update keeps returning true meanwhile.
        manager.requestStart();
        long now = System.currentTimeMillis();
        assertTrue(manager.update(now));
        assertTrue(manager.update(now));
        assertEquals(List.of("rabbit stop"), calls);
        rabbit.gone();
        manager.update(now);
        assertEquals(List.of("rabbit stop", "chicken stop"), calls);
        chicken.gone();
        assertTrue(manager.isPending());
        manager.update(now);
        assertFalse(manager.isPending());

        // The reset waits longer than 1400 but not 1600 after the wait ends, and it happens only
        // once, so nothing more is called by 5000.
        manager.update(System.currentTimeMillis() + 1400);
        assertEquals(2, calls.size());
        manager.update(System.currentTimeMillis() + 1600);
        assertEquals(List.of("rabbit stop", "chicken stop", "rabbit reset", "chicken reset"), calls);
        manager.update(System.currentTimeMillis() + 5000);
        assertEquals(4, calls.size());
    }

    @Test
    public void theGameEndsOnceEveryPartHasLeftAndHandsOnTheScore() {
        Part rabbit = new Part("rabbit");
        manager.addSoundEvent(rabbit);
        manager.setEndCallback(new Pausable() {
            public void reset() { calls.add("scene reset"); }
            public void unregisterListeners() { calls.add("scene ends"); }
        });
        manager.setScoreCallback(score -> calls.add("score " + score));
        manager.loadLevel();
        manager.getLevelControl().updateTargets();
        // Ending starts each part, and the end callback waits until the part is gone; update
        // returns true until about a second later, then false.
        manager.requestStop();
        long now = System.currentTimeMillis();
        manager.update(now);
        assertEquals(List.of("rabbit start"), calls);
        rabbit.gone();
        assertTrue(manager.update(now));
        assertTrue(manager.update(System.currentTimeMillis() + 900));
        assertFalse(manager.update(System.currentTimeMillis() + 1100));
        // The scene's listeners are removed before the score is handed on; one target made the
        // score 1.
        assertEquals(List.of("rabbit start", "scene ends", "score 1"), calls);
    }

    @Test
    public void collisionsTellEachSideWhereItWasHit() {
        // The rectangles share only the column x = 9, ten pixels high: the player is hit on its
        // right side and the chicken on its left, once each.
        Sprite player = new Sprite("player", 1, new Rect(0, 0, 10, 10));
        Sprite chicken = new Sprite("chicken", 2, new Rect(9, 0, 19, 10));
        manager.registerSprite(player);
        manager.registerSprite(chicken);
        // one pixel of overlap, ten pixels high, reported once
        manager.update(System.currentTimeMillis());
        assertEquals(List.of("player RightSideCrash", "chicken LeftSideCrash"), calls);

        calls.clear();
        // With the player at 18 to 28 it overlaps the chicken's right edge, so the sides swap;
        // only the first two calls are checked.
        player.bounds.offsetTo(18, 0);
        manager.update(System.currentTimeMillis());
        assertEquals(List.of("player LeftSideCrash", "chicken RightSideCrash"), calls.subList(0, 2));

        calls.clear();
        // Four updates, each with one condition removed: not solid, not running, no overlap, then
        // the player unregistered; none reports a hit.
        chicken.solid = false;
        manager.update(System.currentTimeMillis());
        chicken.solid = true;
        chicken.running = false;
        manager.update(System.currentTimeMillis());
        chicken.running = true;
        chicken.bounds.offsetTo(40, 0);
        manager.update(System.currentTimeMillis());
        chicken.bounds.offsetTo(9, 0);
        manager.unregisterSprite(player);
        assertTrue(manager.update(System.currentTimeMillis()));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aSaveIsResumedOnceAndAFinishedGameStartsAnew() {
        manager.addSoundEvent(new Part("rabbit"));
        manager.setEndCallback(new Pausable() {
            public void reset() { calls.add("scene reset"); }
            public void unregisterListeners() { }
        });
        // One target and postCode(4) leave 5 bars in the save; the next load resumes it, resets
        // the scene and empties the stored state.
        manager.loadLevel();
        manager.getLevelControl().updateTargets();
        manager.getLevelControl().postCode(4);
        manager.saveLevel();

        manager.loadLevel();
        assertEquals(List.of("scene reset"), calls);
        LevelState stored = (LevelState) ObjectStorage.loadObject(activity, "LevelState.ser");
        assertTrue(stored.isEmpty());
        manager.getLevelControl().postCode(4);
        manager.getLevelControl().postCode(1);
        // 9 - 4 - 4 - 1 = 0: the restored vitality was 5
        manager.saveLevel();
        assertEquals(2, ((LevelState) ObjectStorage.loadObject(activity, "LevelState.ser")).lives);

        // The first load resumes the two-life save, the second finds the store empty and starts a
        // new game of 3 lives and score 0.
        manager.loadLevel();
        manager.loadLevel();
        manager.saveLevel();
        LevelState fresh = (LevelState) ObjectStorage.loadObject(activity, "LevelState.ser");
        assertEquals(3, fresh.lives);
        assertEquals(0, fresh.score);

        // A save with no lives left counts as finished, so loading starts anew and the next save
        // writes a score of 0.
        fresh.lives = 0;
        fresh.score = 50;
        ObjectStorage.saveObject(activity, fresh, "LevelState.ser");
        manager.loadLevel();
        manager.saveLevel();
        assertEquals(0, ((LevelState) ObjectStorage.loadObject(activity, "LevelState.ser")).score);
        assertEquals(List.of("scene reset", "scene reset"), calls);
    }
}
