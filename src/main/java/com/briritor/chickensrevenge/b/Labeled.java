/*
 * Something that may show a text label, built with an Android Context.
 */
package com.briritor.chickensrevenge.b;

import android.content.Context;

public interface Labeled {
  boolean isLabelShown();

  String getLabel(Context context);
}
