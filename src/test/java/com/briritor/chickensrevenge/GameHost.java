package com.briritor.chickensrevenge;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.briritor.chickensrevenge.chicken.EggManager;
import com.briritor.chickensrevenge.chicken.Rabbit;
import com.briritor.chickensrevenge.game.EnergyMeter;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;
import com.briritor.chickensrevenge.ui.GameActivity;
import com.briritor.chickensrevenge.ui.controlls.GamePanel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the game under Robolectric, as a phone would: launches GameActivity,
 * hands the panel its surface and turns taps into touches.
 */
public class GameHost {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GamePanel panel;
    private final ShadowSurfaceView.FakeSurfaceHolder holder;

    public GameHost() {
        // The game's singletons outlive a test in one run: start each game afresh
        GameManager.instance = null;
        for (Class<?> type : new Class<?>[] {EnergyMeter.class, ScreenLayout.class, SpriteCache.class}) {
            // Cleared by field name through reflection, so renaming the field in any of these
            // classes breaks this only at run time.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Static game state that would otherwise carry a grabbed egg or a pending rabbit action
        // into the next test.
        EggManager.grabbedEgg = null;
        Rabbit.actionPending = false;
        // A device knows its sound files; Robolectric's MediaPlayer must be told of them
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());

        // setup() takes the activity through create, start and resume. It must follow the
        // MediaPlayer setup because onResume starts the music.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        panel = activity.findViewById(R.id.game_panel);
        // The fake holder keeps the panel's callbacks; calling them plays the part the system
        // plays when a surface comes or goes.
        holder = ((ShadowSurfaceView) Shadow.extract(panel)).getFakeSurfaceHolder();
    }

    /** The surface is there: the game loads and its loop starts **/
    public void createSurface() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The surface is gone: the loop thread ends **/
    public void destroySurface() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** Starts the game, then stops its loop thread, so that the test drives the loop's work itself **/
    public void startWithoutLoop() {
        createSurface();
        destroySurface();
    }

    /**
     * Does the loop's work (GamePanel.update) on the test thread until done holds, for ms of
     * wall-clock time at most; tells whether done holds.
     */
    public boolean playUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Checked before each step, so a goal that is already met runs no update.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            panel.update();
            // Runs what the update posted to the UI thread, such as the game-over toast and
            // finish.
            ShadowLooper.idleMainLooper();
            // The short sleep lets the game's wall-clock timings advance between updates.
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    /** One of the scene's layers (chicken, rabbit, eggManager, birdSpawner, cloudSpawner) **/
    public <T> T layer(String name) {
        // Reads panel.world, then the named layer, through private fields; a wrong name fails only
        // at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(panel, "world"), name);
    }

    /** The SoundPool that plays the game's effects **/
    public static ShadowSoundPool soundPool() {
        Object soundManager = ReflectionHelpers.getField(GameManager.getInstance(), "soundManager");
        // Reaches GameManager.soundManager.soundPool through private fields.
        return Shadow.extract(ReflectionHelpers.getField(soundManager, "soundPool"));
    }

    /** Whether the game's SoundPool played any of the sound files **/
    public static boolean played(int... sounds) {
        for (int sound : sounds) {
            if (soundPool().wasResourcePlayed(sound)) {
                return true;
            }
        }
        return false;
    }

    /** One finger down and up on the right or the left half of the panel **/
    public void tap(boolean right) {
        // A quarter and three quarters of the width lie well inside each half; a 640 px panel is
        // tapped at 160 or 480.
        float x = right ? panel.getWidth() * 0.75f : panel.getWidth() * 0.25f;
        touch(MotionEvent.ACTION_DOWN, x, 1);
        touch(MotionEvent.ACTION_UP, x, 1);
    }

    /** Two fingers down at once, then lifted, the last on the right half **/
    public void twoFingerTap() {
        float x = panel.getWidth() * 0.75f;
        touch(MotionEvent.ACTION_DOWN, x, 1);
        // Pointer index 1 in the action bits marks the second finger as the one going down or up.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, 2);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, 2);
        touch(MotionEvent.ACTION_UP, x, 1);
    }

    private void touch(int action, float x, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            // Vertically centred; only x decides the side.
            coords[i].y = panel.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each touch starts afresh.
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        panel.dispatchTouchEvent(event);
        // Recycled once dispatched, so the panel must not keep the event.
        event.recycle();
    }

    /** Lets the game run for ms of wall-clock time, the main looper handling what it posts **/
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Idles at least every 20 ms and never sleeps a negative time, which Thread.sleep
            // rejects. The do-while idles once even when ms is zero or negative.
            Thread.sleep(Math.min(20, Math.max(0, end - System.currentTimeMillis())));
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /** Which of the drawables ids the view shows (its image, else its background), or 0 **/
    public static int shown(View view, int... ids) {
        Drawable drawable = view instanceof android.widget.ImageView
                ? ((android.widget.ImageView) view).getDrawable() : view.getBackground();
        for (int id : ids) {
            // Drawables from the same resource share a constant state, so this matches by resource
            // without comparing pixels.
            if (view.getContext().getDrawable(id).getConstantState() == drawable.getConstantState()) {
                return id;
            }
        }
        return 0;
    }
}
