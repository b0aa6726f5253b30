/*
 * All request work, including reading the JSON key and the device ids, happens in one try block,
 * so any failure reports a failed result with no view. A null or empty body also fails. Only a
 * non-empty body is posted to the main thread for loadAdHtml. Each failure path returns right
 * after notifying, so this task reports a failure at most once.
 */
package com.altedex.bubble.adp.a2;

import static com.altedex.bubble.adp.a2.AdRequestTask.encode;

import android.app.Activity;
import android.text.TextUtils;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.encryption.SHA1;
import com.altedex.bubble.util.GetUserInfo;

import org.json.JSONObject;

/**
 * MojivaAdapter's request, off the main thread: GET with the zone and site key of the ration's JSON key
 * ({"zone":..., "key":...}), the answer's html shown.
 */
class MojivaRequestTask implements Runnable {
	private final MojivaAdapter adapter;

	MojivaRequestTask(MojivaAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		// The variable is final so the posted Runnable can capture it. It is assigned only in the
		// try, and the catch returns, so it is always set past that block.
		final String html;
		try {
			Activity activity = adapter.activity;
			JSONObject key = new JSONObject(adapter.getRation().key);
			// The Android id is read once and sent twice: hashed by SHA1.SHA and URL-encoded as it
			// is.
			String androidId = GetUserInfo.getAndroidId(activity);
			// The size is always 320x50 banner. The last argument is TIMEOUT_TIME as a string, and
			// the template's placeholder count must match these thirteen values.
			html = new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(String.format(adapter.adUrlTemplate,
					encode(key.getString("zone")), GetUserInfo.getIpAddress(), adapter.userAgent,
					encode(GetUserInfo.getDeviceID(activity)), encode(GetUserInfo.getIDByMAC(activity)), SHA1.SHA(androidId),
					encode(androidId), encode(key.getString("key")), "320x50", "banner", "320", "50", "no",
					"" + BubbleAdapter.TIMEOUT_TIME));
		} catch (Exception e) {
			adapter.notifyAdResult(false, null);
			return;
		}
		if (TextUtils.isEmpty(html)) {
			adapter.notifyAdResult(false, null);
			return;
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			public void run() {
				MojivaAdapter.loadAdHtml(adapter, html);
			}
		});
	}
}
