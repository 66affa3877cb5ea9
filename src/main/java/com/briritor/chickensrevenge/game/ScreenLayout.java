/*
 * Holds one shared set of screen measurements: the pixel size given by the caller and four padding
 * and safe-area offsets read from dimension resources. The fields keep their defaults, with
 * screenSize null, until updateLayout has run.
 */
package com.briritor.chickensrevenge.game;

import android.content.Context;
import android.graphics.Point;

import com.briritor.chickensrevenge.R;

public class ScreenLayout {

    public int safeAreaX;
    public int safeAreaStartPos;
    public int paddingRight;
    public int paddingBottom;
    public Point screenSize;

    private static ScreenLayout instance;

    public static ScreenLayout getInstance() {
        if (instance == null) {
            instance = new ScreenLayout();
        }
        return instance;
    }

    /**
     * Writes every value into the shared instance from getInstance(), not into the receiver, so
     * calling it on any ScreenLayout updates the one that other code reads.
     */
    public void updateLayout(Context context, int width, int height) {
        getInstance().screenSize = new Point(width, height);

        getInstance().paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.screen_padding_right);
        getInstance().paddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.screen_padding_bottom);
        getInstance().safeAreaX = context.getResources().getDimensionPixelOffset(R.dimen.safe_area_x);
        getInstance().safeAreaStartPos = context.getResources().getDimensionPixelOffset(R.dimen.safe_area_startpos_padding);
    }
}
