/*
 * Checks BubbleUtilTool's static helpers under Robolectric: the adapter names and type codes of a
 * platform number, the hour-and-day mark kept in SharedPreferences, the MD5 hex helpers, the rts
 * JSON check, asset lookup, and the intent that starts UpdateService. Each test calls a helper
 * directly with the test Application and reads the result, the preferences, or the started service
 * from it.
 */
package com.altedex.bubble.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.model.AdPlatformInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BubbleUtilToolTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void platformInfoNamesTheAdaptersOfAType() {
		// Platform 21 names both an API and an SDK adapter with bannerType 2. 2000 names only an
		// API adapter, with bannerType 1, an empty SDK name and videoType 3. An unknown number
		// gets bannerType 3, empty names and a zero flag.
		AdPlatformInfo both = BubbleUtilTool.getPlatformInfo(21);
		assertEquals(2, both.bannerType);
		assertEquals("com.altedex.bubble.adp.a2.AXdXCXhXiXnXaApiAdapter", both.bannerApiAdapter);
		assertEquals("com.altedex.bubble.adp.sdk.AdChinaAdapter", both.bannerSdkAdapter);
		AdPlatformInfo api = BubbleUtilTool.getPlatformInfo(2000);
		assertEquals(1, api.bannerType);
		assertEquals("com.altedex.bubble.adp.a2.BubbleS2sAdapter", api.bannerApiAdapter);
		assertEquals("", api.bannerSdkAdapter);
		assertEquals(3, api.videoType);
		AdPlatformInfo unknown = BubbleUtilTool.getPlatformInfo(9999);
		assertEquals(3, unknown.bannerType);
		assertEquals("", unknown.interstitialApiAdapter);
		assertEquals(0, unknown.interstitialFlag);
	}

	@Test
	public void markStatusFollowsTheHourAndDay() {
		// The default zone is restored in finally, since everything else in the same JVM shares
		// it.
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone where the hour is not 00, so that an earlier hour of today exists
			TimeZone.setDefault(TimeZone.getTimeZone(new SimpleDateFormat("HH").format(new Date()).equals("00") ? "GMT+02:00" : "GMT"));
			// The first call for a key returns 1 and leaves a mark, so an immediate second call
			// returns 0.
			assertEquals(1, BubbleUtilTool.resolveMarkStatus(app, "k"));
			assertEquals(0, BubbleUtilTool.resolveMarkStatus(app, "k"));
			// The mark lives in preferences named package name + key + MAC-based id with its
			// colons removed, as "pDelimiter" followed by yyMMddHH.
			SharedPreferences prefs = app.getSharedPreferences(GetUserInfo.getPackageName(app) + "k"
					+ GetUserInfo.getIDByMAC(app).replaceAll(":", ""), 0);
			String today = new SimpleDateFormat("yyMMdd").format(new Date());
			// A mark from today at hour 00, earlier than the current hour, gives 3; a mark from
			// another day gives 2, and after that call the next one gives 0.
			prefs.edit().putString("mark", "pDelimiter" + today + "00").commit();
			assertEquals(3, BubbleUtilTool.resolveMarkStatus(app, "k"));
			prefs.edit().putString("mark", "pDelimiter00010100").commit();
			assertEquals(2, BubbleUtilTool.resolveMarkStatus(app, "k"));
			assertEquals(0, BubbleUtilTool.resolveMarkStatus(app, "k"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void md5Helpers() {
		// getMd5 and convertToHex both return the lowercase hex MD5 of their input, and
		// convertToHex maps null to "". encrypt returns a different 32-digit value for the same
		// input.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BubbleUtilTool.getMd5("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BubbleUtilTool.convertToHex("abc"));
		assertEquals("00000000000000000000000000000000", BubbleUtilTool.convertToHex("000000000000000"));
		assertEquals("", BubbleUtilTool.convertToHex(null));
		assertEquals("8990c983ea56d4295181e4b563f0b4b6", BubbleUtilTool.encrypt("abc"));
	}

	@Test
	public void rtsJsonAndMissingAsset() {
		// isRtsJson needs parsable JSON with an rts key; other keys or unparsable text give false.
		// openAssetStream returns null for a missing asset instead of throwing.
		assertTrue(BubbleUtilTool.isRtsJson("{\"rts\":0}"));
		assertFalse(BubbleUtilTool.isRtsJson("{\"a\":1}"));
		assertFalse(BubbleUtilTool.isRtsJson("not json"));
		assertNull(BubbleUtilTool.openAssetStream(app, "no_such_asset.png"));
	}

	@Test
	public void downloadServiceGetsTheLinkAndTrackingExtras() {
		// The arguments become extras: the int is promptInstall, then the link, the title, the
		// package and the i, r and d URLs. An empty link starts no service at all.
		BubbleUtilTool.startDownloadService(1, "http://a.test/x.apk", "X", app, "p.k", "i", "r", "d");
		Intent intent = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("promptInstall", -1));
		assertEquals("X", intent.getStringExtra("mogo_title"));
		assertEquals("http://a.test/x.apk", intent.getStringExtra("mogo_link"));
		assertEquals("p.k", intent.getStringExtra("pkg"));
		assertEquals("i", intent.getStringExtra("iurl"));
		assertEquals("r", intent.getStringExtra("rurl"));
		assertEquals("d", intent.getStringExtra("durl"));
		BubbleUtilTool.startDownloadService(1, "", "X", app, null, null, null, null);
		assertNull(Shadows.shadowOf(app).getNextStartedService());
	}
}
