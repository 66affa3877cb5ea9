/*
 * Tests for the game's actors on a real GameActivity under Robolectric, with a 640 by 360 dp
 * landscape screen. setUp starts the game through GameHost and then stops its loop thread, so each
 * test drives updates itself, mostly with timestamps 20 ms apart. Layers and private fields are
 * read by reflection. Much of the state is static: Chicken.state and position, Rabbit.state and
 * position, and EggManager.grabbedEgg. GameHost resets the grabbed egg and the game's singletons
 * before each test. Vitality is read from the GameManager's level progress, and difficulty from
 * its level controller.
 */
package com.briritor.chickensrevenge.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.briritor.chickensrevenge.GameHost;
import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.a.FrameSprite;
import com.briritor.chickensrevenge.b.Hittable;
import com.briritor.chickensrevenge.difficulty.HardDifficulty;
import com.briritor.chickensrevenge.difficulty.HarderDifficulty;
import com.briritor.chickensrevenge.game.CrashSide;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.LevelProgressImpl;
import com.briritor.chickensrevenge.game.ProjectileType;
import com.briritor.chickensrevenge.game.ScreenLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The rules of the eggs, the chicken, the rabbit and the birds, each driven with its own times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ActorsTest {
    private GameHost host;
    private EggManager eggs;
    private Chicken chicken;
    private Rabbit rabbit;
    private ScreenLayout layout;

    @Before
    public void setUp() {
        host = new GameHost();
        // The loop thread is stopped right after the start, so no frame runs between the test's
        // own updates.
        host.startWithoutLoop();
        eggs = host.layer("eggManager");
        chicken = host.layer("chicken");
        rabbit = host.layer("rabbit");
        layout = ScreenLayout.getInstance();
    }

    /**
     * A stub collider that always reports running and hit, with empty bounds. Only its priority
     * differs, and that alone decides how the actor under test reacts, as the knock test shows.
     */
    private static Hittable hitBy(int priority) {
        return new Hittable() {
            public void onCollision(Hittable hittable, CrashSide side) { }
            public boolean isRunning() { return true; }
            public boolean hitTest(int x, int y) { return true; }
            public Rect getBounds() { return new Rect(); }
            public int getPriority() { return priority; }
        };
    }

    /**
     * The egg manager's private list of laid eggs; it holds Egg objects and no other projectiles.
     */
    private List<?> laid() {
        return ReflectionHelpers.getField(eggs, "eggs");
    }

    /**
     * Lays an egg at x on the ground line (screen height less bottom padding) and returns it as
     * the newest entry in the manager's list.
     */
    private Egg lay(int x) {
        eggs.spawnEgg(ProjectileType.Egg, new Point(x, layout.screenSize.y - layout.paddingBottom));
        return (Egg) laid().get(laid().size() - 1);
    }

    /**
     * Vitality is the ammo count of the GameManager's level progress.
     */
    private int vitality() {
        return ReflectionHelpers.<LevelProgressImpl>getField(GameManager.getInstance(), "levelProgress").getAmmo();
    }

    /**
     * Draws the egg alone onto a screen-sized bitmap and reads the alpha 4 pixels above its
     * position. The test thus sees the fade as drawn.
     */
    private int alphaAt(Egg egg) {
        Bitmap bitmap = Bitmap.createBitmap(layout.screenSize.x, layout.screenSize.y, Bitmap.Config.ARGB_8888);
        egg.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(egg.position.x, egg.position.y - 4));
    }

    @Test
    public void eggsDropOnlyRightOfHomeApartFromEachOtherAndUpToTheCap() {
        // edge is twice safeAreaX plus the minimum left delta. isOccupied answers true where a new
        // egg may go: right of edge and at least spacing away from every laid egg. Worked example:
        // with an egg at edge + 100, edge + 100 + spacing - 1 is refused and edge + 100 + spacing
        // is accepted. A Shit projectile is not added to the list. After a third egg, even the
        // screen's right edge is refused.
        int spacing = host.activity.getResources().getDimensionPixelOffset(R.dimen.egg_min_delta_x);
        int edge = 2 * layout.safeAreaX + host.activity.getResources().getDimensionPixelOffset(R.dimen.egg_drop_min_left_delta);
        assertFalse(eggs.isOccupied(new Point(edge, 0)));
        assertTrue(eggs.isOccupied(new Point(edge + 1, 0)));
        lay(edge + 100);
        assertFalse(eggs.isOccupied(new Point(edge + 100 + spacing - 1, 0)));
        assertTrue(eggs.isOccupied(new Point(edge + 100 + spacing, 0)));
        assertTrue(eggs.isOccupied(new Point(edge + 100 - spacing, 0)));
        eggs.spawnEgg(ProjectileType.Shit, new Point(edge + 300, 0));
        assertEquals(1, laid().size());
        lay(edge + 200);
        lay(edge + 300);
        assertFalse(eggs.isOccupied(new Point(layout.screenSize.x, 0)));
    }

    @Test
    public void eggsFadeInAndOut() {
        // The fade-in takes about 250 ms: at 125 the alpha is near 127, and by 251 the egg is Idle
        // and opaque.
        Egg egg = lay(300);
        long time = System.currentTimeMillis();
        eggs.update(time);
        eggs.update(time + 125);
        assertEquals(127, alphaAt(egg), 2);
        eggs.update(time + 251);
        assertEquals(EggState.Idle, egg.state);
        assertEquals(255, alphaAt(egg));

        // stop starts a fade-out of similar length. Halfway the alpha is near 127 again, and by
        // 260 ms the egg is done and gone from the list.
        egg.stop();
        assertTrue(egg.isBusy());
        eggs.update(System.currentTimeMillis() + 125);
        assertEquals(127, alphaAt(egg), 8);
        eggs.update(System.currentTimeMillis() + 260);
        assertTrue(egg.isDone());
        assertFalse(laid().contains(egg));
    }

    @Test
    public void onlyTheRabbitGrabsAnEggWhichGoesHomeOrFalls() {
        Egg first = lay(300);
        Egg second = lay(400);
        // The egg's hit area ends on the row above its position: y - 1 hits, while y itself and x
        // left of the bounds miss.
        assertTrue(first.hitTest(300, first.position.y - 1));
        assertFalse(first.hitTest(first.getBounds().left - 1, first.position.y - 1));
        assertFalse(first.hitTest(300, first.position.y));
        // A priority 2 collider does not grab the egg; the rabbit does, after which the other egg
        // stops running.
        first.onCollision(hitBy(2), CrashSide.LeftSideCrash);
        assertNull(EggManager.grabbedEgg);
        first.onCollision(rabbit, CrashSide.LeftSideCrash);
        assertSame(first, EggManager.grabbedEgg);
        assertFalse(second.isRunning());

        Point paw = new Point(100, 300);
        // updateGrab puts the egg into the Grabbed state with the paw Point itself as its
        // position, so the egg follows the paw.
        EggManager.updateGrab(paw, 40, 8, 24, 32);
        assertEquals(EggState.Grabbed, first.state);
        assertSame(paw, first.position);

        // let go: it falls from where it was, whatever moves the paw
        EggManager.releaseGrabbedEgg(false);
        paw.x = 0;
        assertEquals(100, first.position.x);
        assertEquals(EggState.Lost, first.state);
        assertFalse(first.isRunning());
        assertTrue(second.isRunning());
        // A Lost egg falls until it is below the screen and is then removed. The 200 updates of 20
        // ms bound the wait at four simulated seconds.
        long time = System.currentTimeMillis();
        for (int i = 0; i < 200 && !first.isRemoved(); i++) {
            eggs.update(time += 20);
        }
        assertTrue(first.isRemoved());
        assertTrue(first.position.y > layout.screenSize.y);

        // brought home, it is gone at once
        second.onCollision(rabbit, CrashSide.LeftSideCrash);
        // Released with true, the egg is removed at once and the static grab is cleared.
        EggManager.releaseGrabbedEgg(true);
        assertTrue(second.isRemoved());
        assertNull(EggManager.grabbedEgg);

        lay(500).onCollision(rabbit, CrashSide.LeftSideCrash);
        // clear drops every egg, the grabbed one included, and clears the static grab.
        eggs.clear();
        assertTrue(laid().isEmpty());
        assertNull(EggManager.grabbedEgg);
    }

    @Test
    public void theChickenCrashesAwayFromTheRabbitOnlyWhileItCanBeHit() {
        // In state None the rabbit's hit is ignored, so the test sets IdleStanding to make the
        // chicken hittable.
        chicken.onCollision(rabbit, CrashSide.RightSideCrash);
        assertEquals(ChickenState.None, Chicken.state);

        chicken.reset();
        Chicken.state = ChickenState.IdleStanding;
        // A priority 4 collider does not crash the chicken. The rabbit hitting from the right puts
        // it into RightCrash with HarderDifficulty, and a second hit during the crash leaves the
        // difficulty as it is.
        chicken.onCollision(hitBy(4), CrashSide.RightSideCrash);
        assertEquals(ChickenState.IdleStanding, Chicken.state);
        chicken.onCollision(rabbit, CrashSide.RightSideCrash);
        assertEquals(ChickenState.RightCrash, Chicken.state);
        assertTrue(GameManager.getInstance().getLevelControl().getBehavior() instanceof HarderDifficulty);
        chicken.onCollision(rabbit, CrashSide.RightSideCrash);
        assertTrue(GameManager.getInstance().getLevelControl().getBehavior() instanceof HarderDifficulty);

        int x = Chicken.position.x;
        long time = System.currentTimeMillis();
        // The crash plays out over the updates and ends in IdleSitting, with the chicken moved
        // left of where it was.
        for (int i = 0; i < 200 && Chicken.state == ChickenState.RightCrash; i++) {
            chicken.update(time += 20);
        }
        assertEquals(ChickenState.IdleSitting, Chicken.state);
        assertTrue(Chicken.position.x < x);

        Chicken.state = ChickenState.IdleStanding;
        // From the left the chicken goes into LeftCrash and the difficulty becomes HardDifficulty.
        chicken.onCollision(rabbit, CrashSide.LeftSideCrash);
        assertEquals(ChickenState.LeftCrash, Chicken.state);
        assertTrue(GameManager.getInstance().getLevelControl().getBehavior() instanceof HardDifficulty);
    }

    @Test
    public void theChickenHopsInOnlyToTheRightHalfAndFadesWhenItLeaves() {
        chicken.reset();
        // centre is the middle of the span from safeAreaX to screen width less paddingRight.
        // onLanded returns true, which keeps the hops going, only while the chicken is right of
        // it.
        int centre = layout.safeAreaX + (layout.screenSize.x - (layout.safeAreaX + layout.paddingRight)) / 2;
        Chicken.position.x = centre + 1;
        assertTrue(chicken.onLanded(1));
        Chicken.position.x = centre;
        assertFalse(chicken.onLanded(1));

        // stop fades the standing animation: about half alpha 250 ms in and done by 600. reset
        // restores full alpha, and start then sets HideOut.
        chicken.stop();
        assertTrue(chicken.isBusy());
        FrameSprite standing = ReflectionHelpers.getField(chicken, "standingAnim");
        chicken.update(System.currentTimeMillis() + 250);
        assertEquals(127, standing.getPaint().getAlpha(), 8);
        chicken.update(System.currentTimeMillis() + 600);
        assertTrue(chicken.isDone());
        chicken.reset();
        assertEquals(255, standing.getPaint().getAlpha());
        chicken.start();
        assertEquals(ChickenState.HideOut, Chicken.state);
    }

    @Test
    public void knocksCostVitalityByWhoHitsAndAreIgnoredWhileCrashing() {
        Rabbit.state = RabbitState.Play;
        Rabbit.position.x = 300;
        // With the rabbit in Play, a priority 2 hit from the right crashes it and leaves vitality
        // at 8. The priority 4 hit during the crash costs nothing.
        rabbit.onCollision(hitBy(2), CrashSide.RightSideCrash);
        assertEquals(RabbitState.CrashRight, Rabbit.state);
        assertEquals(8, vitality());
        rabbit.onCollision(hitBy(4), CrashSide.RightSideCrash);
        assertEquals(8, vitality());

        long time = System.currentTimeMillis();
        // The crash ends back in Play, with the rabbit pushed left of x 300.
        for (int i = 0; i < 300 && Rabbit.state == RabbitState.CrashRight; i++) {
            rabbit.update(time += 20);
        }
        assertEquals(RabbitState.Play, Rabbit.state);
        assertTrue(Rabbit.position.x < 300);

        Chicken.state = ChickenState.AngryRun;
        // While the chicken is in AngryRun, a priority 2 hit costs 3, from 8 down to 5.
        rabbit.onCollision(hitBy(2), CrashSide.LeftSideCrash);
        assertEquals(RabbitState.CrashLeft, Rabbit.state);
        assertEquals(5, vitality());

        Rabbit.state = RabbitState.Play;
        Chicken.state = ChickenState.IdleStanding;
        // A priority 4 hit with the chicken standing costs 1, from 5 down to 4; a priority 3 hit
        // instead puts the rabbit into GrabEgg.
        rabbit.onCollision(hitBy(4), CrashSide.LeftSideCrash);
        assertEquals(4, vitality());

        Rabbit.state = RabbitState.Play;
        rabbit.onCollision(hitBy(3), CrashSide.LeftSideCrash);
        assertEquals(RabbitState.GrabEgg, Rabbit.state);
    }

    @Test
    public void theRabbitRunsInWaitsForEnergyAndFallsAwayWhenKilled() {
        rabbit.reset();
        long time = System.currentTimeMillis();
        // ComeIn runs over updates until the rabbit stands at safeAreaX less safeAreaStartPos and
        // 40. One more update is given before the state is checked.
        for (int i = 0; i < 2000 && Rabbit.state == RabbitState.ComeIn; i++) {
            rabbit.update(time += 20);
        }
        rabbit.update(time += 20);
        assertEquals(RabbitState.StartPosition, Rabbit.state);
        assertEquals(layout.safeAreaX - (layout.safeAreaStartPos + 40), Rabbit.position.x);
        // The rabbit leaves StartPosition only after a second step up of the shared energy meter;
        // the first step only starts the meter.
        EnergyMeter.getInstance().stepUp();
        rabbit.update(time += 20);
        assertEquals(RabbitState.StartPosition, Rabbit.state);
        EnergyMeter.getInstance().stepUp();
        rabbit.update(time += 20);
        assertEquals(RabbitState.Play, Rabbit.state);

        // killed while carrying an egg, it lets the egg fall
        Egg egg = lay(Rabbit.position.x + 20);
        // The egg records the rabbit's grab, and the rabbit's collision with the egg puts it into
        // GrabEgg; the updates run until that state ends.
        egg.onCollision(rabbit, CrashSide.RightSideCrash);
        rabbit.onCollision(egg, CrashSide.LeftSideCrash);
        for (int i = 0; i < 100 && Rabbit.state == RabbitState.GrabEgg; i++) {
            rabbit.update(time += 20);
        }
        // Once GrabEgg is over the rabbit has a threat. start clears it, lets the egg fall as
        // Lost, and begins the death with one of three death sounds.
        assertTrue(rabbit.hasThreat());
        int ground = Rabbit.position.y;
        rabbit.start();
        assertFalse(rabbit.hasThreat());
        assertEquals(EggState.Lost, egg.state);
        assertTrue(rabbit.isBusy());
        assertTrue(GameHost.played(R.raw.rabbits_death, R.raw.rabbits_death2, R.raw.rabbits_death3));
        boolean offScreen = false;
        // The death fall passes below the screen before the rabbit is done. The rabbit is then
        // placed at x -40 on the ground row it started from.
        for (int i = 0; i < 500 && !rabbit.isDone(); i++) {
            rabbit.update(time += 20);
            offScreen |= Rabbit.position.y > layout.screenSize.y;
        }
        assertTrue(rabbit.isDone() && offScreen);
        assertEquals(new Point(-40, ground), Rabbit.position);
    }

    @Test
    public void birdsFlyInTheirBandLeaveAtTheFarEdgeAndFallWhenHit() {
        BirdSpawner spawner = host.layer("birdSpawner");
        // Worked example: the band lies 48 + 96 = 144 to 96 / 2 + 48 = 96 pixels above the bottom,
        // less half a bird's height. Each bird starts just outside the edge it flies away from: x
        // = -frameWidth when flying right, screen width otherwise.
        int birdHeight = spawner.birdHeight;
        int highest = layout.screenSize.y - (48 + 96) - birdHeight / 2;
        int lowest = layout.screenSize.y - (96 / 2 + 48) - birdHeight / 2;
        for (int i = 0; i < 30; i++) {
            Bird bird = new Bird(spawner);
            assertTrue(bird.position.y >= highest && bird.position.y <= lowest);
            assertEquals(bird.state == BirdState.FlyingRight ? -spawner.frameWidth : layout.screenSize.x, bird.position.x);
        }

        Bird bird = new Bird(spawner);
        boolean right = bird.state == BirdState.FlyingRight;
        long time = System.currentTimeMillis();
        // A bird becomes obsolete once it is past the far edge; 2000 updates bound the wait.
        for (int i = 0; i < 2000 && !bird.isObsolete(); i++) {
            bird.update(time += 20);
        }
        assertTrue(bird.isObsolete());
        assertTrue(right ? bird.position.x >= layout.screenSize.x : bird.position.x <= -spawner.frameWidth);

        Bird hit = new Bird(spawner);
        // After one update, a hit bird crashes against its direction (LeftCrash when moving right,
        // RightCrash otherwise) and stops running.
        hit.update(time);
        hit.onCollision(rabbit, CrashSide.LeftSideCrash);
        boolean movesRight = ReflectionHelpers.getField(hit, "movesRight");
        assertEquals(movesRight ? BirdState.LeftCrash : BirdState.RightCrash, hit.state);
        assertFalse(hit.isRunning());
    }

    @Test
    public void aCloudWithoutItsPictureIsGone() {
        CloudSpawner spawner = host.layer("cloudSpawner");
        List<Cloud> clouds = ReflectionHelpers.getField(spawner, "clouds");
        // The spawner's next update drops a cloud built with 40000, leaving the list empty.
        clouds.add(new Cloud(spawner, 40000));
        spawner.update(System.currentTimeMillis());
        assertTrue(clouds.isEmpty());
    }
}
