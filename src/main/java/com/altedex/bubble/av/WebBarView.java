/*
 * setProgress stores the value and redraws at once. onDraw fills from the left edge in proportion
 * to it; the value is not clamped.
 */
package com.altedex.bubble.av;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The loading progress line of the in-app browser: a bar filled to the progress (0-100).
 */
public class WebBarView extends View {
	private final Paint paint = new Paint();
	private int progress;

	public WebBarView(Context context) {
		super(context);
		paint.setColor(Color.rgb(21, 101, 192));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer math, multiplied before dividing: a 720 px bar at progress 45 fills 324 px.
		canvas.drawRect(0, 0, getWidth() * progress / 100, getHeight(), paint);
	}
}
