/*
 * RelativeLayout holding the layout's one shared close button, right-aligned and vertically
 * centred.
 */
package com.altedex.bubble.av;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Close-button container for an ad whose size is not known: the button sits at its right.
 */
class CloseButtonLayout extends RelativeLayout {

	CloseButtonLayout(BubbleLayout layout, Context context, ViewGroup adView, RelativeLayout superView) {
		super(context);
		// The button is created once and kept on the layout. Reusing it means first detaching it
		// from any earlier container, because a view can have only one parent.
		if (layout.closeButton == null) {
			layout.closeButton = new Button(context);
			layout.closeButton.setBackgroundDrawable(layout.closeButtonDrawable);
		} else if (layout.closeButton.getParent() != null) {
			((ViewGroup) layout.closeButton.getParent()).removeView(layout.closeButton);
		}
		// The button's size is the close bitmap's own pixel size, so closeButtonDrawable must
		// already be loaded.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				layout.closeButtonDrawable.getBitmap().getWidth(), layout.closeButtonDrawable.getBitmap().getHeight());
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		addView(layout.closeButton, params);
	}
}
