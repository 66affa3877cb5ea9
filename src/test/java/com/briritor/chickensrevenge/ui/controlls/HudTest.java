package com.briritor.chickensrevenge.ui.controlls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
    private static final int[] LIFE = {R.drawable.rabbit_alive_indicator_ok, R.drawable.rabbit_alive_indicator_warned,
            R.drawable.rabbit_alive_indicator_alert, R.drawable.rabbit_alive_indicator_empty};
    private static final int[] BAR = {R.drawable.vitality_indicator_ok, R.drawable.vitality_indicator_warning,
            R.drawable.vitality_indicator_alert, R.drawable.vitality_indicator_empty};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String lives(ScorePresenter presenter) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.score_presenter_alive1, R.id.score_presenter_alive2, R.id.score_presenter_alive3}) {
            int drawable = GameHost.shown(presenter.findViewById(id), LIFE);
            shown.append(drawable == LIFE[0] ? 'o' : drawable == LIFE[1] ? 'w' : drawable == LIFE[2] ? 'a' : '-');
        }
        return shown.toString();
    }

    private String bars(ScorePresenter presenter) {
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            int id = activity.getResources().getIdentifier("score_presenter_vitality" + i, "id", activity.getPackageName());
            int drawable = GameHost.shown(presenter.findViewById(id), BAR);
            shown.append(drawable == BAR[0] ? 'o' : drawable == BAR[1] ? 'w' : drawable == BAR[2] ? 'a' : '-');
        }
        return shown.toString();
    }

    @Test
    public void scoreLivesAndVitalityChangeColourAtTheirThresholds() {
        ScorePresenter presenter = new ScorePresenter(activity);
        presenter.onFinishInflate();
        presenter.onLivesChanged(3);
        presenter.onAmmoChanged(7);
        presenter.onScoreChanged(42);
        ShadowLooper.idleMainLooper();
        assertEquals("ooo", lives(presenter));
        assertEquals("ooooooo--", bars(presenter));
        assertEquals("00042", ((android.widget.TextView) presenter.findViewById(R.id.score_presenter_score)).getText());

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
        presenter.setScore(123456);
        assertEquals("123456", ((android.widget.TextView) presenter.findViewById(R.id.score_presenter_score)).getText());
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
        String[] expected = {"o----", "oo---", "www--", "wwww-", "aaaaa"};
        for (int rage = 0; rage <= 6; rage++) {
            indicator.onRageChanged(rage);
            ShadowLooper.idleMainLooper();
            int mood = Math.max(1, Math.min(5, rage)) - 1;
            assertEquals(faces[mood], GameHost.shown(indicator.findViewById(R.id.rage_indicator_bottom_icon), faces));
            assertEquals(tops[mood], GameHost.shown(indicator.findViewById(R.id.rage_indicator_top_icon), tops));
            StringBuilder shown = new StringBuilder();
            for (int bar : bars) {
                int drawable = GameHost.shown(indicator.findViewById(bar), BAR);
                shown.append(drawable == BAR[0] ? 'o' : drawable == BAR[1] ? 'w' : drawable == BAR[2] ? 'a' : '-');
            }
            assertEquals(expected[mood], shown.toString());
        }
    }
}
