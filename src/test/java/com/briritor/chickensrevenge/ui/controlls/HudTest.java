/*
 * Checks the images and text that ScorePresenter and RageIndicator show for given lives, vitality,
 * score and rage. It reads each image view's drawable through GameHost.shown and encodes it as one
 * character per view. The listener callbacks are checked only after the main looper is idled,
 * while the set methods are checked straight away.
 */
package com.briritor.chickensrevenge.ui.controlls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.briritor.chickensrevenge.GameHost;
import com.briritor.chickensrevenge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The thresholds at which the HUD changes its colours and faces.
 */
@RunWith(RobolectricTestRunner.class)
public class HudTest {
    /**
     * Both arrays hold the drawables in the order ok, warned, alert, empty, which is the order
     * shown() relies on for its codes.
     */
    private static final int[] LIFE = {R.drawable.rabbit_alive_indicator_ok, R.drawable.rabbit_alive_indicator_warned,
            R.drawable.rabbit_alive_indicator_alert, R.drawable.rabbit_alive_indicator_empty};
    private static final int[] BAR = {R.drawable.vitality_indicator_ok, R.drawable.vitality_indicator_warning,
            R.drawable.vitality_indicator_alert, R.drawable.vitality_indicator_empty};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** For each view, o, w or a for the first three colours (ok, warned, alert), - for the last (empty) **/
    private static String shown(View parent, int[] views, int[] colours) {
        // A view whose drawable matches none of the first three colours, the empty one included,
        // is written as '-'.
        StringBuilder shown = new StringBuilder();
        for (int id : views) {
            int drawable = GameHost.shown(parent.findViewById(id), colours);
            shown.append(drawable == colours[0] ? 'o' : drawable == colours[1] ? 'w' : drawable == colours[2] ? 'a' : '-');
        }
        return shown.toString();
    }

    private String lives(ScorePresenter presenter) {
        return shown(presenter, new int[] {R.id.score_presenter_alive1, R.id.score_presenter_alive2,
                R.id.score_presenter_alive3}, LIFE);
    }

    private String bars(ScorePresenter presenter) {
        return shown(presenter, new int[] {R.id.score_presenter_vitality1, R.id.score_presenter_vitality2,
                R.id.score_presenter_vitality3, R.id.score_presenter_vitality4, R.id.score_presenter_vitality5,
                R.id.score_presenter_vitality6, R.id.score_presenter_vitality7, R.id.score_presenter_vitality8,
                R.id.score_presenter_vitality9}, BAR);
    }

    @Test
    public void scoreLivesAndVitalityChangeColourAtTheirThresholds() {
        ScorePresenter presenter = new ScorePresenter(activity);
        // onFinishInflate is called by hand because the view is built in code rather than inflated
        // from a layout.
        presenter.onFinishInflate();
        presenter.onLivesChanged(3);
        presenter.onAmmoChanged(7);
        presenter.onScoreChanged(42);
        ShadowLooper.idleMainLooper();
        assertEquals("ooo", lives(presenter));
        // With 7 vitality, seven bars are lit and two are empty. The score is padded to five
        // digits, so 42 shows as 00042.
        assertEquals("ooooooo--", bars(presenter));
        assertEquals("00042", ((TextView) presenter.findViewById(R.id.score_presenter_score)).getText());

        // The traces give the bar colours: ok from 7 to 9, warned from 4 to 6, alert at 3 or
        // below. The highest living rabbit takes the vitality colour, lower ones stay ok, and lost
        // ones are empty. At 6 vitality with 3 lives that gives oow.
        presenter.setVitality(6);
        assertEquals("oow", lives(presenter));
        assertEquals("wwwwww---", bars(presenter));
        presenter.setVitality(4);
        assertEquals("wwww-----", bars(presenter));
        presenter.setAliveCount(2);
        assertEquals("ow-", lives(presenter));
        presenter.setVitality(3);
        assertEquals("oa-", lives(presenter));
        assertEquals("aaa------", bars(presenter));
        presenter.setAliveCount(1);
        assertEquals("a--", lives(presenter));
        presenter.setVitality(9);
        assertEquals("o--", lives(presenter));
        assertEquals("ooooooooo", bars(presenter));
        presenter.setVitality(0);
        presenter.setAliveCount(0);
        assertEquals("---", lives(presenter));
        assertEquals("---------", bars(presenter));
        // A score longer than five digits is shown in full, not cut.
        presenter.setScore(123456);
        assertEquals("123456", ((TextView) presenter.findViewById(R.id.score_presenter_score)).getText());
    }

    @Test
    public void theRageIndicatorShowsEachMoodAndClampsOutsideOneToFive() {
        RageIndicator indicator = new RageIndicator(activity);
        indicator.onFinishInflate();
        int[] faces = {R.drawable.chicken_rage_indicator_face_relaxed, R.drawable.chicken_rage_indicator_face_irritated,
                R.drawable.chicken_rage_indicator_face_nervous, R.drawable.chicken_rage_indicator_face_angry,
                R.drawable.chicken_rage_indicator_face_amok};
        int[] tops = {R.drawable.chicken_rage_indicator_ok, R.drawable.chicken_rage_indicator_irritated,
                R.drawable.chicken_rage_indicator_nervous, R.drawable.chicken_rage_indicator_angry,
                R.drawable.chicken_rage_indicator_amok};
        int[] bars = {R.id.rage_indicator_icon_relaxed, R.id.rage_indicator_icon_irritated,
                R.id.rage_indicator_icon_nervous, R.id.rage_indicator_icon_angry, R.id.rage_indicator_icon_amok};
        // The lit bars show mood level by level. Moods 1 and 2 are ok, 3 and 4 are warned, and 5
        // lights every bar in alert.
        String[] expected = {"o----", "oo---", "www--", "wwww-", "aaaaa"};
        for (int rage = 0; rage <= 6; rage++) {
            indicator.onRageChanged(rage);
            ShadowLooper.idleMainLooper();
            // Rage outside 1 to 5 is clamped, so 0 must look like mood 1 and 6 like mood 5.
            int mood = Math.max(1, Math.min(5, rage)) - 1;
            assertEquals(faces[mood], GameHost.shown(indicator.findViewById(R.id.rage_indicator_bottom_icon), faces));
            assertEquals(tops[mood], GameHost.shown(indicator.findViewById(R.id.rage_indicator_top_icon), tops));
            assertEquals(expected[mood], shown(indicator, bars, BAR));
        }
    }
}
