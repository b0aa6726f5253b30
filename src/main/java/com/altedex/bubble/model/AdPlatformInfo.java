/*
 * Plain holder for each ad format's type code and the names of the API and SDK adapters behind it.
 * The public fields start as "neither", with empty names.
 */
package com.altedex.bubble.model;

/**
 * The adapters of one ad platform type, as BubbleUtilTool.getPlatformInfo fills it.
 * Type codes: 0 SDK adapter only, 1 API adapter only, 2 both, 3 neither. The defaults mean "no adapter here".
 */
public class AdPlatformInfo {
	public int bannerType = 3;
	public int interstitialType = 3;
	public int videoType = 3;
	public int splashType = 3;
	/**
	 * Empty strings rather than null, so a name can be compared or tested for length without a
	 * null check.
	 */
	public String bannerApiAdapter = "";
	public String bannerSdkAdapter = "";
	public String interstitialApiAdapter = "";
	public String interstitialSdkAdapter = "";
	public String videoApiAdapter = "";
	public String videoSdkAdapter = "";
	public String splashApiAdapter = "";
	public String splashSdkAdapter = "";
	public int interstitialFlag;
	public int videoFlag;
}
