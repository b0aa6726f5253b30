/*
 * Runs the S2S ad request on a worker thread and hands the result to its adapter through shared
 * fields. adInfo gets the parsed answer, jsCommands the count scripts, and the config center's
 * IsJsCount flag records whether any scripts exist. Parse errors are logged and treated as no
 * answer. Splash requests store their data and stop; all other requests post showSdkAd, which
 * reads those fields, so they are set first.
 */
package com.altedex.bubble.adp.a2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.util.L;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The S2S request of a BubbleS2sAdapter, off the main thread: the signed POST, the answer, the
 * count scripts, then the splash data for the next run (ad type 32) or the banner's networks and
 * ad on the main thread. No ad (status other than 1) is a failure.
 */
class ApiRequestRunnable implements Runnable {
	private final BubbleS2sAdapter adapter;

	ApiRequestRunnable(BubbleS2sAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		S2sVideoInfo info = null;
		try {
			String body = adapter.postS2sRequest(adapter.getRequestUrl());
			if (body != null) {
				info = adapter.parseS2sXml(body);
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "s2s answer unreadable: " + e);
		}
		// Set even when null, so a failed request clears the previous answer.
		adapter.adInfo = info;
		if (info == null || info.getStatus() != 1) {
			adapter.reportResultChecked(false, null, false);
			return;
		}
		// Scripts are prepared before the branch, so the splash and the banner both see the same
		// IsJsCount.
		prepareJs(info);
		if (adapter.configCenter.getAdType() == 32) {
			storeSplash(info);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				adapter.showSdkAd();
			}
		});
	}

	/**
	 * The answer's count scripts (cached by URL in "adomogojs"), else the config's; the page counts
	 * when there are any.
	 */
	private void prepareJs(S2sVideoInfo info) {
		// Raw lists, so each element is cast to String as it is read.
		ArrayList urls = info.getMogo_adjs_url();
		List scripts = new ArrayList();
		SharedPreferences cache = adapter.activity.getSharedPreferences("adomogojs", Activity.MODE_PRIVATE);
		for (int i = 0; urls != null && i < urls.size(); i++) {
			String url = (String) urls.get(i);
			String js = cache.getString(url, "");
			if (TextUtils.isEmpty(js)) {
				// Fetched with a 5000 ms timeout. The result is stored in the cache before it is
				// checked.
				js = new BubbleNetWorkHelper(5000).getContentByGetType(url);
				cache.edit().putString(url, js).commit();
			}
			// One empty script drops all those gathered so far, so the page never runs a partial
			// set and the config's scripts take over.
			if (TextUtils.isEmpty(js)) {
				scripts.clear();
				break;
			}
			scripts.add(js);
		}
		List configScripts = adapter.configCenter.getMogo_js();
		// The config's scripts are used only when they are non-null; with neither source, the list
		// stays empty.
		if (scripts.isEmpty() && configScripts != null) {
			scripts = configScripts;
		}
		adapter.jsCommands = scripts;
		// The flag lives on the shared config center, which later readers of getIsJsCount see.
		adapter.configCenter.setIsJsCount(scripts.size() > 0);
	}

	/** The image and data that SplashAdView shows on the next run. */
	private void storeSplash(S2sVideoInfo info) {
		// The key is appid + "MOGO" + rationType; for example, appid abc with type 32 gives
		// abcMOGO32. The same key names both the image download and the preferences file.
		String key = adapter.configCenter.getAppid() + "MOGO" + adapter.rationType;
		adapter.downloadSplashImage(info.getImgUrl(), key);
		Ration ration = adapter.getRation();
		// linkType becomes 1 when la_type is 0 and 2 otherwise. The impression and click URL lists
		// are stored as JSON array text, and commit writes synchronously on this worker thread.
		adapter.activity.getSharedPreferences(key, Activity.MODE_PRIVATE).edit().putString("adt", info.getAdt())
				.putString("ade", info.getAde()).putString("link", info.getLink())
				.putInt("linkType", info.getLa_type() == 0 ? 1 : 2).putString("nid", ration.nid)
				.putInt("type", ration.type).putString("iurl", new JSONArray(info.getImp_url()).toString())
				.putString("curl", new JSONArray(info.getClk_url()).toString()).commit();
	}
}
