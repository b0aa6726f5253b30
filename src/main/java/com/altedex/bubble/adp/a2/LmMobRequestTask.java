/*
 * Runs entirely on the thread that runs the task. fetch builds the URL from the ration's JSON key
 * and device details and returns the raw body or null. parseResponse then works on the adapter,
 * and buildHtml turns adapter.ad into a small page. Only a non-null page is posted to the
 * adapter's handler, so loadHtml always runs on the main thread; with no page the task simply
 * ends.
 */
package com.altedex.bubble.adp.a2;

import android.content.Context;
import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.model.obj.LXmXMXoXb;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.GetUserInfo;

import org.json.JSONObject;

/**
 * LXmXMXoXbAPIAdapter's request, off the main thread: GET of the ad (accountId and adunit from the ration's JSON key),
 * the answer parsed, the image (types 2, 5, 8) or text (type 3) ad made into a page shown on the main thread.
 */
class LmMobRequestTask implements Runnable {
	private final LXmXMXoXbAPIAdapter adapter;
	private final Ration ration;

	LmMobRequestTask(LXmXMXoXbAPIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	public void run() {
		// adapter.ad is read on the next line, only after parseResponse has run on the fetched
		// body, so this order must stay.
		LXmXMXoXbAPIAdapter.parseResponse(adapter, fetch(LXmXMXoXbAPIAdapter.apiUrlTemplate, ration, adapter.activity,
				adapter.adFormat, LXmXMXoXbAPIAdapter.getEncodedUserAgent(), adapter.height, adapter.width));
		// The page is built here, off the main thread; only the load is posted, because WebView
		// calls must happen on the main thread.
		final String html = buildHtml(adapter.ad);
		if (html != null) {
			adapter.configInterface.getHandler().post(new Runnable() {
				public void run() {
					LXmXMXoXbAPIAdapter.loadHtml(adapter, html);
				}
			});
		}
	}

	/** The answer's body, or null (parseResponse then reports the failure). */
	static String fetch(String template, Ration ration, Context context, int format, String ua, int height, int width) {
		try {
			// ration.key must be a JSON object with accountId and adunit; bad JSON or a missing
			// field throws JSONException, caught below.
			JSONObject key = new JSONObject(ration.key);
			// The template's placeholders must take, in order: accountId, adunit, package name,
			// device id, the literal "0", format, ua, height and width. The last three are ints,
			// so their placeholders must accept numbers.
			String url = String.format(template, key.getString("accountId"), key.getString("adunit"),
					GetUserInfo.getPackageName(context), GetUserInfo.getDeviceID(context), "0", format, ua, height, width);
			return new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url);
		} catch (Exception e) {
			// Any failure, whether JSON, formatting or network, becomes null.
			return null;
		}
	}

	/** The ad's page, or null where parseResponse found no ad (and reported it). */
	static String buildHtml(LXmXMXoXb ad) {
		// Only a status of exactly 200 makes a page; a null ad or any other code gives null.
		if (ad == null || ad.getStatuscode() != 200) {
			return null;
		}
		// Type 3 uses the text, and every other type uses the image URL; for example, type 5 reads
		// getImgurl().
		String content = ad.getType() == 3 ? ad.getTxt() : ad.getImgurl();
		if (content == null) {
			return null;
		}
		// Escaping quotes and angle brackets keeps the content from closing the src attribute or
		// the paragraph it is placed in.
		content = TextUtils.htmlEncode(content);
		// The href is a fixed placeholder; the real click target is not in the page.
		return "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style><a href='http://click/'>"
				+ (ad.getType() == 3 ? "<p style='line-height:50px;text-align:center;color:#000;background-color:#FFF'>" + content + "</p>"
						: "<img style='width:100%;height:100%' src='" + content + "'></img>") + "</a>";
	}
}
