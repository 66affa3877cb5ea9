/*
 * Draws the cached rabbit-bush bitmap so that its bottom-right corner sits at x = safeAreaX and at
 * the bottom of the screen.
 */
package com.briritor.chickensrevenge.chicken;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.briritor.chickensrevenge.game.ScreenLayout;
import com.briritor.chickensrevenge.game.SpriteCache;

public class HudOverlay
{
	private final Context context;
	private final Bitmap bush;
	private final int bushHeight;
	private final int bushWidth;
	private final ScreenLayout layout;

	public HudOverlay(Context context)
	{
		this.context = context;
		bush = SpriteCache.getInstance().getRabbitBush();
		bushHeight = bush.getHeight();
		bushWidth = bush.getWidth();
		layout = ScreenLayout.getInstance();
	}

	public void draw(Canvas canvas)
	{
		// Subtracting the bitmap's width and height from the anchor point turns that point into
		// the bush's bottom-right corner. For example, a 200×150 bush with safeAreaX 400 on a
		// 1080-high screen is drawn from (200, 930).
		canvas.drawBitmap(bush,
				layout.safeAreaX - bushWidth,
				layout.screenSize.y - bushHeight,
				null);
	}
}
