/*
 * Runs the game end to end under Robolectric with its real loop thread. A GameHost launches the
 * activity and creates the surface, then each tap is replayed at its offset from the start and the
 * game runs out the remaining time. The surface is destroyed before capture, so the loop thread
 * has ended. The screenshot combines the window's views with a fresh render of the panel at its
 * place in the window. The printed values are read off the HUD views, by their text or by which
 * drawable each indicator shows, plus the static states of the rabbit and the chicken.
 */
package com.briritor.chickensrevenge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.briritor.chickensrevenge.chicken.Chicken;
import com.briritor.chickensrevenge.chicken.Rabbit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start command: Robolectric stands in for the phone. Plays the game for -Dseconds (default
 * 10) with the taps -Dtaps (ms:R, ms:L, ms:J, comma separated), then writes target/screen.png and
 * prints what the HUD and the players show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PlayGame {

    @Test
    public void play() throws Exception {
        long seconds = Long.parseLong(System.getProperty("seconds", "10"));
        String taps = System.getProperty("taps", "");

        GameHost host = new GameHost();
        host.createSurface();
        long start = System.currentTimeMillis();
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            String[] parts = tap.trim().split(":");
            // Waits until the tap's time, measured from the start. If that time has already
            // passed, the argument is negative and GameHost.run only idles the main looper once.
            GameHost.run(Long.parseLong(parts[0]) - (System.currentTimeMillis() - start));
            // Once the game is over and the activity is finishing, the remaining taps are dropped.
            if (host.activity.isFinishing()) {
                break;
            }
            // J means a two-finger tap; any other letter but R taps the left half.
            if (parts[1].equals("J")) {
                host.twoFingerTap();
            } else {
                host.tap(parts[1].equals("R"));
            }
        }
        GameHost.run(seconds * 1000 - (System.currentTimeMillis() - start));
        // Destroying the surface ends the loop thread, so nothing updates the game while the panel
        // is rendered below.
        host.destroySurface();

        // The window, and over it the panel's last frame, as the surface lies above the window
        View window = host.activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        window.draw(canvas);
        Bitmap frame = Bitmap.createBitmap(host.panel.getWidth(), host.panel.getHeight(), Bitmap.Config.ARGB_8888);
        // The panel is rendered again into its own bitmap, and that frame is drawn over the window
        // at the panel's offset.
        host.panel.render(new Canvas(frame));
        int[] at = new int[2];
        host.panel.getLocationInWindow(at);
        canvas.drawBitmap(frame, at[0], at[1], null);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("score: " + ((TextView) host.activity.findViewById(R.id.score_presenter_score)).getText());
        int lives = 0;
        for (int id : new int[] {R.id.score_presenter_alive1, R.id.score_presenter_alive2, R.id.score_presenter_alive3}) {
            // A life counts when its indicator shows anything but the empty drawable.
            if (GameHost.shown(host.activity.findViewById(id), R.drawable.rabbit_alive_indicator_empty) == 0) {
                lives++;
            }
        }
        System.out.println("lives: " + lives);
        int[] faces = {R.drawable.chicken_rage_indicator_face_relaxed, R.drawable.chicken_rage_indicator_face_irritated,
                R.drawable.chicken_rage_indicator_face_nervous, R.drawable.chicken_rage_indicator_face_angry,
                R.drawable.chicken_rage_indicator_face_amok};
        int face = GameHost.shown(host.activity.findViewById(R.id.rage_indicator_bottom_icon), faces);
        // Moods are numbered from 1 in the order of the faces array; if no face matches, no mood
        // line is printed.
        for (int mood = 0; mood < faces.length; mood++) {
            if (faces[mood] == face) {
                System.out.println("mood: " + (mood + 1));
            }
        }
        System.out.println("rabbit: " + Rabbit.state + ", chicken: " + Chicken.state
                + (host.activity.isFinishing() ? ", game over" : ""));
        // A finishing activity is left alone. Otherwise it is paused, which through onPause saves
        // the level and stops the music.
        if (!host.activity.isFinishing()) {
            host.controller.pause();
        }
    }
}
