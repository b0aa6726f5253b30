/*
 * The query templates are String.format patterns assembled from shared pieces, so the number and
 * order of %s slots differ per path and callers must pass values in that order.
 */
package com.altedex.bubble.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Hosts of the library's own servers, built on informationflow.util.BubbleRequestDomain (which
 * holds the prefix, the suffixes and test mode): "http://" + name + "." + getSecondDomain() +
 * one of getThirdDomains(). The url* fields are the paths of the custom-ad server
 * (cus.<second><third>) that PublicCustomAdapter and PublicCustomInterstitialAdapter format.
 */
public class BubbleRequestDomain {

	private static final Random random = new Random();

	/**
	 * Opens every query. The later pieces end in '&' so they chain, and UUID goes last without
	 * one.
	 */
	private static final String APP = "?appid=%s&country=%s&";
	private static final String KEY = "key=%s&";
	private static final String NET = "type=%s&os=%s&net=%s&city=%s&";
	private static final String SIZE = "width=%s&height=%s&";
	private static final String UUID = "uuid=%s";
	private static final String SPLASH = "&adps=%s&orientation=%s";

	/**
	 * For example, urlExchange has seven slots, in order: appid, country, type, os, net, city,
	 * uuid. Its _splash form adds adps and orientation.
	 */
	public static final String urlExchange = "/exchange" + APP + NET + UUID;
	public static final String urlExchange_splash = urlExchange + SPLASH;
	public static final String urlMogo = "/mogo" + APP + KEY + NET + UUID;
	public static final String urlPremium = "/premium" + APP + KEY + NET + UUID;
	/**
	 * The _defined forms insert width and height just before uuid.
	 */
	public static final String urlPremium_defined = "/premium" + APP + KEY + NET + SIZE + UUID;
	public static final String urlPremium_splash = urlPremium_defined + SPLASH;
	public static final String urlRecommend = "/recommend" + APP + KEY + NET + UUID;
	public static final String urlRecommend_splash = urlRecommend + SPLASH;
	/**
	 * Custom paths carry a single type value in place of the four NET values.
	 */
	public static final String urlCustom = "/custom" + APP + KEY + "type=%s&" + UUID;
	public static final String urlCustom_defined = "/custom" + APP + KEY + "type=%s&" + SIZE + UUID;
	public static final String urlCustom_splash = urlCustom_defined + SPLASH;

	// "adsmogo." (test mode "himogo."), ending with a dot
	public static String getSecondDomain() {
		return com.altedex.bubble.informationflow.util.BubbleRequestDomain.getDomainPrefix();
	}

	public static ArrayList getThirdDomains() {
		return com.altedex.bubble.informationflow.util.BubbleRequestDomain.getDomainSuffixes();
	}

	// One of the suffixes, picked at random
	public static String getThirdDomain() {
		// Picks a random suffix; an empty suffix list makes nextInt throw
		// IllegalArgumentException.
		ArrayList domains = getThirdDomains();
		return (String) domains.get(random.nextInt(domains.size()));
	}
}
