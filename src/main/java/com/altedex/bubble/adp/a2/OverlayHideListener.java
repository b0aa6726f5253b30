/*
 * Passes only the adapter's overlayLayout and configInterface to HideAnimationListener, which does
 * all the work.
 */
package com.altedex.bubble.adp.a2;

/** The custom two-click overlay has slid out, as the S2S one. */
class OverlayHideListener extends HideAnimationListener {
	OverlayHideListener(PublicCustomAdapter adapter, int x, int y) {
		super(adapter.overlayLayout, adapter.configInterface);
	}
}
