package com.briritor.chickensrevenge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scales and mirrors sprite sheets; every result is a new bitmap, so the source can be recycled.
 */
public class BitmapUtils {

    /** Scales to the pixel size of the given dimension in height, keeping the aspect ratio **/
    public static Bitmap scaleToHeight(Context context, Bitmap source, int dimenId) {
        int height = context.getResources().getDimensionPixelSize(dimenId);
        // The float cast avoids integer division. A 200x100 source scaled to a 50 px height gets
        // width round(200 * 50 / 100) = 100.
        int width = Math.round(source.getWidth() * (float) height / source.getHeight());
        return scale(source, width, height);
    }

    /** Scales to the pixel size of the given dimension in width, keeping the aspect ratio **/
    public static Bitmap scaleToWidth(Context context, Bitmap source, int dimenId) {
        int width = context.getResources().getDimensionPixelSize(dimenId);
        // A 200x100 source scaled to a 50 px width gets height round(100 * 50 / 200) = 25.
        int height = Math.round(source.getHeight() * (float) width / source.getWidth());
        return scale(source, width, height);
    }

    public static Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        // Mirrors across the vertical axis. Filtering is off because a pure mirror needs no
        // resampling.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    private static Bitmap scale(Bitmap source, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap hands back the source itself when the size already fits
        return scaled == source ? source.copy(source.getConfig(), false) : scaled;
    }
}
