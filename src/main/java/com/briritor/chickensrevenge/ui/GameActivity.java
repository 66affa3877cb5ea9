/*
 * Sets up the game screen. It takes the shared GameManager and sets it up with this activity
 * before the layout is inflated. It then wires the level controller to the rage indicator and the
 * score presenter, and registers itself for the final score. The audio button toggles sound
 * through the manager and shows the state by its opacity. Music plays while the activity is
 * resumed; on pause the level is saved, the panel paused and the music stopped.
 */
package com.briritor.chickensrevenge.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.b.GameController;
import com.briritor.chickensrevenge.b.IntListener;
import com.briritor.chickensrevenge.game.GameManager;
import com.briritor.chickensrevenge.ui.controlls.GamePanel;
import com.briritor.chickensrevenge.ui.controlls.RageIndicator;
import com.briritor.chickensrevenge.ui.controlls.ScorePresenter;

/**
 * The game screen: hosts the panel and the HUD, and shows the final score when the game ends.
 */
public class GameActivity extends Activity implements IntListener {
    private GameManager gameManager;
    private GamePanel panel;
    private Button audioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameManager = GameManager.getInstance();
        // Runs before setContentView, so the manager is already set up when the layout's views,
        // the panel among them, are created.
        gameManager.setup(this);
        setContentView(R.layout.activity_game);

        panel = findViewById(R.id.game_panel);
        GameController levelControl = gameManager.getLevelControl();
        // The casts rely on the layout's rage_indicator and score_presenter views being of these
        // types.
        levelControl.setHudListener((RageIndicator) findViewById(R.id.rage_indicator));
        levelControl.addProgressListener((ScorePresenter) findViewById(R.id.score_presenter));
        gameManager.setScoreCallback(this);

        audioButton = findViewById(R.id.audio_button);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameManager.toggleSound();
                showAudioState();
            }
        });
        showAudioState();
    }

    private void showAudioState() {
        // Full opacity when sound is on, 0.4 when it is off; this runs once at creation and again
        // after every toggle.
        audioButton.setAlpha(gameManager.isSoundEnabled() ? 1f : 0.4f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameManager.getMusic().playMusic(R.raw.background_music);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameManager.saveLevel();
        panel.pause();
        gameManager.getMusic().stopMusic();
    }

    /** Game over, called from the game loop **/
    @Override
    public void onScore(final int score) {
        // Toast and finish have to run on the UI thread, so the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // %05d pads the score to five digits, so a score of 42 shows as 00042.
                Toast.makeText(GameActivity.this, String.format("%05d", score), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
