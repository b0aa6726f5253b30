package com.altedex.bubble.splash;

import com.altedex.bubble.model.obj.Ration;

/**
 * Runs the splash rations in order and reports the splash's end to the host.
 */
public class BubbleSplashCore {

	private final BubbleSplash splash;

	public BubbleSplashCore(BubbleSplash splash) {
		this.splash = splash;
	}

	public void countClick(Ration ration) {
	}
}
