/*
 * Unit tests that drive the energy meter, the jump controller and the sprite classes with explicit
 * timestamps instead of the clock. Each expected position, frame or flag therefore follows from
 * the times passed in. A shared events list records what the jump listener hears, landings and
 * state names in order. The keepHopping field is the listener's answer on landing, which decides
 * whether a chain of hops goes on. Sprites are built on a blank 40 by 10 sheet.
 */
package com.briritor.chickensrevenge.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.briritor.chickensrevenge.game.EnergyMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How things move and animate: the energy meter, jumps and sprite frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionTest {
    private final List<String> events = new ArrayList<>();
    private boolean keepHopping = true;

    /**
     * Builds a jump for the point with a 400 ms cycle and the given height, with its listener
     * writing to the shared events list. A test can then assert the exact order Up, TopArea, Down,
     * landed, Done.
     */
    private JumpController jump(Point point, int height) {
        JumpController jump = new JumpController(point, 7);
        jump.setListener(new JumpListener() {
            public boolean onLanded(int index) {
                events.add("landed");
                return keepHopping;
            }

            public void onStateChanged(JumpState state, int index) {
                events.add(state.toString());
            }
        });
        jump.setJumpHeight(height);
        jump.setCycleTime(400);
        return jump;
    }

    private Bitmap sheet() {
        return Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void energyStepsUpAndSwitchesDirectionOnlyWhenEmpty() {
        EnergyMeter energy = new EnergyMeter();
        energy.stepUp();
        assertTrue(energy.isActive());
        // The first step only starts the meter and the energy stays at 0. Each further step adds
        // 0.12, and ten more steps clamp it at 1 rather than reaching 1.32.
        assertEquals(0f, energy.getEnergy(), 0f);
        energy.stepUp();
        assertEquals(0.12f, energy.getEnergy(), 0.001f);
        for (int i = 0; i < 10; i++) {
            energy.stepUp();
        }
        assertEquals(1f, energy.getEnergy(), 0f);

        // against the direction: first the leftover energy goes, then the direction
        energy.stepDown();
        assertTrue(energy.isActive());
        assertEquals(0f, energy.getEnergy(), 0f);
        energy.stepDown();
        assertFalse(energy.isActive());
        // Once the meter is inactive, a step down charges it the other way to 0.12 again. A single
        // step up then only drains that back to 0 and leaves the meter inactive.
        energy.stepDown();
        assertFalse(energy.isActive());
        assertEquals(0.12f, energy.getEnergy(), 0.001f);
        energy.stepUp();
        assertEquals(0f, energy.getEnergy(), 0f);
        assertFalse(energy.isActive());
    }

    @Test
    public void energyDrainsWithTime() {
        EnergyMeter energy = new EnergyMeter();
        energy.stepDown();
        long charged = System.currentTimeMillis();
        // drain takes the time to drain up to. One second after the step down, the energy lies
        // between 0.07 and 0.09. After reset, the same drain leaves 0.
        energy.drain(charged + 1000);
        float left = energy.getEnergy();
        assertTrue(left > 0.07f && left < 0.09f);
        energy.reset();
        energy.drain(charged + 1000);
        assertEquals(0f, energy.getEnergy(), 0f);
    }

    @Test
    public void aJumpRisesPassesTheTopAndLands() {
        Point point = new Point(0, 100);
        JumpController jump = jump(point, 50);
        jump.jump(1000);
        assertTrue(jump.isActive());
        // Worked example: the jump starts at 1000 from y 100 with height 50 and a 400 ms cycle. At
        // 100 ms in, y is 65, and at 200 ms, half the cycle, it is at the top, 50.
        jump.tick(1100);
        assertEquals(65, point.y);
        jump.tick(1200);
        assertEquals(50, point.y);
        // a jump in progress is not started again
        jump.jump(1250);
        jump.tick(1300);
        // The repeated jump call at 1250 changes nothing. The descent mirrors the rise, 65 at
        // 1300, and at 1400 the point is back on 100 with the jump ended.
        assertEquals(65, point.y);
        jump.tick(1400);
        assertEquals(100, point.y);
        assertFalse(jump.isActive());
        assertEquals(List.of("Up", "TopArea", "Down", "landed", "Done"), events);
    }

    @Test
    public void chainedHopsGetLowerAndEndWhenTheListenerSaysSo() {
        Point point = new Point(0, 100);
        JumpController jump = jump(point, 40);
        jump.setSpeed(2f);
        // Starts a chain at time 0 with height 40. The tops land at y 60, 80 and 90, each rise
        // half the one before (40, 20, then 10 pixels), and the chain is inactive after its third
        // landing.
        jump.jumpFrom(3, 0);
        int[] tops = new int[3];
        long time = 0;
        for (int hop = 0; hop < 3; hop++) {
            jump.tick(time + 200);
            tops[hop] = point.y;
            jump.tick(time + 400);
            time += 400;
        }
        assertEquals(Arrays.asList(60, 80, 90), Arrays.asList(tops[0], tops[1], tops[2]));
        assertFalse(jump.isActive());
        assertEquals(3, events.stream().filter("landed"::equals).count());

        events.clear();
        keepHopping = false;
        // With the listener answering false, the chain is already over and back on y 100 by 1400.
        jump.jumpFrom(3, 1000);
        jump.tick(1400);
        assertFalse(jump.isActive());
        assertEquals(100, point.y);
    }

    @Test
    public void gravityPullsTheFallFasterDownToItsFloor() {
        Point point = new Point(0, 100);
        JumpController jump = jump(point, 50);
        // With gravity set, each 20 ms step of the fall moves further than the one before. The
        // jump ends on the floor at y 300 instead of its start at 100.
        jump.setGravity(300, 0.05f);
        jump.jump(0);
        jump.tick(250);
        int start = point.y;
        jump.tick(270);
        int first = point.y - start;
        jump.tick(290);
        int second = point.y - start - first;
        assertTrue(first > 0 && second > first);
        // The 5000 ms cap bounds the loop should the jump never end.
        for (long time = 300; jump.isActive() && time < 5000; time += 20) {
            jump.tick(time);
        }
        assertEquals(300, point.y);
        assertEquals("Done", events.get(events.size() - 1));
    }

    @Test
    public void framesPlayInTheirOrderAndAStoppedSpriteHoldsItsLastFrame() {
        FrameSprite sprite = new FrameSprite(sheet(), 4, 3, new Point());
        // Frame order 2, 0, 3 at 10 frames a second, with updates 101 ms apart. Each update
        // advances one entry, so the frames read 0, 3, 2, 0, 3 and the order wraps after 3.
        sprite.setFrameOrder(new ArrayList<>(Arrays.asList(2, 0, 3)));
        sprite.setFrameRate(10);
        List<Integer> shown = new ArrayList<>();
        for (long time = 1; time <= 405; time += 101) {
            sprite.update(time);
            shown.add(sprite.currentFrame);
        }
        assertEquals(Arrays.asList(0, 3, 2, 0, 3), shown);
        assertFalse(sprite.isEnded());

        // A stopped sprite reports stopped and ended at once, and later updates keep it on its
        // last shown frame, 3.
        sprite.stop();
        assertTrue(sprite.isStopped() && sprite.isEnded());
        shown.clear();
        for (long time = 506; time <= 809; time += 101) {
            sprite.update(time);
            shown.add(sprite.currentFrame);
        }
        assertEquals(Arrays.asList(3, 3, 3, 3), shown);
        assertFalse(sprite.isEnded());

        FrameSprite still = new FrameSprite(sheet(), 4, 3, new Point());
        // A disabled sprite stays on frame 0 whatever time it is updated with.
        still.setEnabled(false);
        still.update(1000);
        assertEquals(0, still.currentFrame);
    }

    @Test
    public void aSpriteIsHitOnlyOnTheFilledPixelsOfItsOwnFrame() {
        Bitmap sheet = sheet();
        sheet.eraseColor(Color.RED);
        sheet.setPixel(1, 0, Color.TRANSPARENT);
        // Four frames across a 40-pixel-wide sheet make 10 by 10 frames. At position 20, 30 the
        // sprite covers x 20 to 29 and y 30 to 39. The transparent sheet pixel at 1, 0 turns 21,
        // 30 into a miss.
        FrameSprite sprite = new FrameSprite(sheet, 4, 4, new Point(20, 30));
        assertTrue(sprite.hitTest(20, 30));
        assertFalse(sprite.hitTest(21, 30));
        assertTrue(sprite.hitTest(29, 39));
        assertFalse(sprite.hitTest(19, 30));
        assertFalse(sprite.hitTest(30, 30));
        assertFalse(sprite.hitTest(20, 40));
    }

    @Test
    public void oneShotBlinkingToggledAndWanderingSprites() {
        StepSprite step = new StepSprite(sheet(), 4, 3, new Point());
        List<Integer> shown = new ArrayList<>();
        // Updates 76 ms apart step through 0, 1, 2 once, and the sprite then stays on 2.
        for (long time = 1; time <= 381; time += 76) {
            step.update(time);
            shown.add(step.currentFrame);
        }
        assertEquals(Arrays.asList(0, 1, 2, 2, 2, 2), shown);

        BlinkSprite blink = new BlinkSprite(sheet(), 4, 1, new Point());
        // With a 300 ms delay the sprite reports ended until an update more than 300 ms after the
        // one at 100. It is running only for the update at 401 and ended again at 402. After reset
        // it is ended at 403.
        blink.setDelay(300);
        blink.update(100);
        assertTrue(blink.isEnded());
        blink.update(399);
        assertTrue(blink.isEnded());
        blink.update(401);
        assertFalse(blink.isEnded());
        blink.update(402);
        assertTrue(blink.isEnded());
        blink.reset();
        blink.update(403);
        assertTrue(blink.isEnded());

        ToggleSprite toggle = new ToggleSprite(sheet(), 4, 2, new Point());
        // Ended on frame 1 at first and running again 201 ms later. Once reverse is set, the next
        // update shows frame 0.
        toggle.setDelay(200);
        toggle.update(100);
        assertTrue(toggle.isEnded());
        assertEquals(1, toggle.currentFrame);
        toggle.update(301);
        assertFalse(toggle.isEnded());
        toggle.setReverse(true);
        toggle.update(302);
        assertEquals(0, toggle.currentFrame);

        WanderSprite wander = new WanderSprite(sheet(), 4, 2, new Point());
        // Running at first and still at 1999, ended on frame 1 by 5002, and running again on frame
        // 0 by 5753.
        wander.update(1);
        assertFalse(wander.isEnded());
        wander.update(1999);
        assertFalse(wander.isEnded());
        wander.update(5002);
        assertTrue(wander.isEnded());
        assertEquals(1, wander.currentFrame);
        wander.update(5753);
        assertFalse(wander.isEnded());
        assertEquals(0, wander.currentFrame);
    }
}
