/*
 * Shows the score as a zero-padded number, vitality as nine bars and the alive count as three
 * icons. Each ValueListener callback posts a small task to the main looper, and that task calls
 * setScore, setVitality or setAliveCount on the UI thread. vitality and aliveCount are shared
 * state: setVitality and setAliveCount both store their value and then redraw the alive icons, so
 * the icon for the current life reflects the latest of both. The setters use views found in
 * onFinishInflate, which runs when this view is inflated from XML outside edit mode.
 */
package com.briritor.chickensrevenge.ui.controlls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.b.ValueListener;

public class ScorePresenter extends LinearLayout implements ValueListener {
    /**
     * Both start at 0 until the first update, so alive icons drawn before any vitality arrives use
     * the alert colour.
     */
    private int aliveCount;
    private int vitality;
    private TextView scoreText;
    private View aliveIcon1;
    private View aliveIcon2;
    private View aliveIcon3;
    private View vitalityIcon1;
    private View vitalityIcon2;
    private View vitalityIcon3;
    private View vitalityIcon4;
    private View vitalityIcon5;
    private View vitalityIcon6;
    private View vitalityIcon7;
    private View vitalityIcon8;
    private View vitalityIcon9;
    private Context context;

    public ScorePresenter(Context context) {
        this(context, null);
    }

    public ScorePresenter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScorePresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        this.context = context;

        // Inflate
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout's children to this LinearLayout so findViewById on this view reaches
        // them.
        inflater.inflate(R.layout.ctrl_score_presenter, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor, leaving every view field null there.
        if (!isInEditMode()) {
            // Load controls
            aliveIcon1 = findViewById(R.id.score_presenter_alive1);
            aliveIcon2 = findViewById(R.id.score_presenter_alive2);
            aliveIcon3 = findViewById(R.id.score_presenter_alive3);

            vitalityIcon1 = findViewById(R.id.score_presenter_vitality1);
            vitalityIcon2 = findViewById(R.id.score_presenter_vitality2);
            vitalityIcon3 = findViewById(R.id.score_presenter_vitality3);
            vitalityIcon4 = findViewById(R.id.score_presenter_vitality4);
            vitalityIcon5 = findViewById(R.id.score_presenter_vitality5);
            vitalityIcon6 = findViewById(R.id.score_presenter_vitality6);
            vitalityIcon7 = findViewById(R.id.score_presenter_vitality7);
            vitalityIcon8 = findViewById(R.id.score_presenter_vitality8);
            vitalityIcon9 = findViewById(R.id.score_presenter_vitality9);


            scoreText = findViewById(R.id.score_presenter_score);
        }
    }

    @Override
    public void onAmmoChanged(int vitality) {
        // Update UI
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new VitalityTask(this, vitality));
    }

    /**
     * The icon at position aliveCount marks the current life and takes its colour from vitality:
     * alert up to 3, warned up to 6, ok above that. Icons below it are ok and icons above it are
     * empty. Example: aliveCount 2 with vitality 5 gives icon1 ok, icon2 warned and icon3 empty.
     */
    private void updateAliveIcons() {
        if (aliveCount == 3) {
            aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            if (vitality <= 3) {
                aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_alert);
            } else if (vitality <= 6) {
                aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_warned);
            } else {
                aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            }
        } else if (aliveCount == 2) {
            aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
            if (vitality <= 3) {
                aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_alert);
            } else if (vitality <= 6) {
                aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_warned);
            } else {
                aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            }
        } else if (aliveCount == 1) {
            aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
            aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
            if (vitality <= 3) {
                aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_alert);
            } else if (vitality <= 6) {
                aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_warned);
            } else {
                aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_ok);
            }
        } else {
            // Reached for 0, negative counts and counts above 3, clearing all three icons.
            aliveIcon1.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
            aliveIcon2.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
            aliveIcon3.setBackgroundResource(R.drawable.rabbit_alive_indicator_empty);
        }
    }

    final void setVitality(int vitality) {
        this.vitality = vitality;

        // One colour is chosen for all lit bars: ok above 6, warning from 4 to 6, alert otherwise.
        int resourceId = R.drawable.vitality_indicator_alert;
        if (vitality > 6) {
            resourceId = R.drawable.vitality_indicator_ok;
        } else if (vitality > 3) {
            resourceId = R.drawable.vitality_indicator_warning;
        }

        // Bar n is lit when vitality is at least n. Example: vitality 5 lights bars 1 to 5 in the
        // warning colour and empties 6 to 9; 0 or less empties all nine, and any value above 9
        // lights all nine.
        vitalityIcon1.setBackgroundResource(vitality > 0 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon2.setBackgroundResource(vitality > 1 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon3.setBackgroundResource(vitality > 2 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon4.setBackgroundResource(vitality > 3 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon5.setBackgroundResource(vitality > 4 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon6.setBackgroundResource(vitality > 5 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon7.setBackgroundResource(vitality > 6 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon8.setBackgroundResource(vitality > 7 ? resourceId : R.drawable.vitality_indicator_empty);
        vitalityIcon9.setBackgroundResource(vitality > 8 ? resourceId : R.drawable.vitality_indicator_empty);


        // Redrawn here because the colour of the current life icon depends on the new vitality.
        updateAliveIcons();
    }

    @Override
    public void onLivesChanged(int aliveCount) {
        // Update UI
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new AliveCountTask(this, aliveCount));
    }

    public void setAliveCount(int aliveCount) {
        this.aliveCount = aliveCount;
        // Uses the stored vitality, so the icon colours match the bars.
        updateAliveIcons();
    }

    @Override
    public void onScoreChanged(int score) {
        // Update UI
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new ScoreTask(this, score));
    }

    public void setScore(int score) {
        // Zero-pads to at least five characters: 42 shows as 00042, 123456 stays 123456 and -12
        // becomes -0012.
        scoreText.setText(String.format("%05d", score));
    }
}
