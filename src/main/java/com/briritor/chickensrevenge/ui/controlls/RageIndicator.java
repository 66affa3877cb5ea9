/*
 * Shows a rage level from 1 to 5 as a row of five bar icons plus a face icon and a top icon.
 * Changes arrive through the IntCallback method onRageChanged, which posts a RageLevelTask to the
 * main looper; that task calls setRageLevel, so the views are changed on the UI thread whichever
 * thread reported the change. setRageLevel uses the views looked up in onFinishInflate, which runs
 * when this view is itself inflated from XML outside edit mode.
 */
package com.briritor.chickensrevenge.ui.controlls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briritor.chickensrevenge.R;
import com.briritor.chickensrevenge.b.IntCallback;

public class RageIndicator extends LinearLayout implements IntCallback {
    private ImageView topIcon;
    private ImageView bottomIcon;
    private View relaxedIcon;
    private View irritatedIcon;
    private View nervousIcon;
    private View angryIcon;
    private View amokIcon;
    /**
     * Kept to reach the main looper when posting rage updates.
     */
    private Context context;

    public RageIndicator(Context context) {
        this(context, null);
    }

    public RageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        this.context = context;

        // Inflate
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout's children straight into this LinearLayout, so findViewById on this
        // view finds the icons.
        inflater.inflate(R.layout.ctrl_rage_indicator, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups are skipped and every view field stays null, so
        // setRageLevel must not run there.
        if (!isInEditMode()) {
            // Load controls
            topIcon = findViewById(R.id.rage_indicator_top_icon);
            bottomIcon = findViewById(R.id.rage_indicator_bottom_icon);

            relaxedIcon = findViewById(R.id.rage_indicator_icon_relaxed);
            irritatedIcon = findViewById(R.id.rage_indicator_icon_irritated);
            nervousIcon = findViewById(R.id.rage_indicator_icon_nervous);
            angryIcon = findViewById(R.id.rage_indicator_icon_angry);
            amokIcon = findViewById(R.id.rage_indicator_icon_amok);
        }
    }

    @Override
    public void onRageChanged(int rage) {
        // Update UI
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new RageLevelTask(this, rage));
    }

    /**
     * Each step lights one more bar from relaxed upward and changes colour as rage grows: ok for
     * levels 1 and 2, warning for 3 and 4, and alert with all bars at 5.
     */
    public void setRageLevel(int rage) {
        // Zero and negative values fall here too, so anything up to 1 shows the relaxed face with
        // only the first bar lit.
        if (rage <= 1) {
            amokIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            angryIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            nervousIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            irritatedIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            relaxedIcon.setBackgroundResource(R.drawable.vitality_indicator_ok);
            bottomIcon.setImageResource(R.drawable.chicken_rage_indicator_face_relaxed);
            topIcon.setImageResource(R.drawable.chicken_rage_indicator_ok);
        } else if (rage == 2) {
            amokIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            angryIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            nervousIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            irritatedIcon.setBackgroundResource(R.drawable.vitality_indicator_ok);
            relaxedIcon.setBackgroundResource(R.drawable.vitality_indicator_ok);
            bottomIcon.setImageResource(R.drawable.chicken_rage_indicator_face_irritated);
            topIcon.setImageResource(R.drawable.chicken_rage_indicator_irritated);
        } else if (rage == 3) {
            amokIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            angryIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            nervousIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            irritatedIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            relaxedIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            bottomIcon.setImageResource(R.drawable.chicken_rage_indicator_face_nervous);
            topIcon.setImageResource(R.drawable.chicken_rage_indicator_nervous);
        } else if (rage == 4) {
            amokIcon.setBackgroundResource(R.drawable.vitality_indicator_empty);
            angryIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            nervousIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            irritatedIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            relaxedIcon.setBackgroundResource(R.drawable.vitality_indicator_warning);
            bottomIcon.setImageResource(R.drawable.chicken_rage_indicator_face_angry);
            topIcon.setImageResource(R.drawable.chicken_rage_indicator_angry);
        } else if (rage >= 5) {
            amokIcon.setBackgroundResource(R.drawable.vitality_indicator_alert);
            angryIcon.setBackgroundResource(R.drawable.vitality_indicator_alert);
            nervousIcon.setBackgroundResource(R.drawable.vitality_indicator_alert);
            irritatedIcon.setBackgroundResource(R.drawable.vitality_indicator_alert);
            relaxedIcon.setBackgroundResource(R.drawable.vitality_indicator_alert);
            bottomIcon.setImageResource(R.drawable.chicken_rage_indicator_face_amok);
            topIcon.setImageResource(R.drawable.chicken_rage_indicator_amok);
        }
    }
}
