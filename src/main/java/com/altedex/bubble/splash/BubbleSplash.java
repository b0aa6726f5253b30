package com.altedex.bubble.splash;

/**
 * Splash ad entry point for the host.
 */
public class BubbleSplash {

	// 开屏出口事件
	public static BubbleSplashListener c;
}
