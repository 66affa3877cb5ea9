package com.briritor.chickensrevenge.utils;

import android.graphics.Rect;

public class RectUtils {

    /** The overlap of the two rects, as a new Rect **/
    public static Rect intersect(Rect a, Rect b) {
        // Rects that don't overlap give an inverted rect (left > right or top > bottom), which
        // Rect.isEmpty reports as empty.
        return new Rect(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.min(a.right, b.right), Math.min(a.bottom, b.bottom));
    }
}
