/*
 * The constructor copies the stored preferences into a map and decodes the image up front. Show,
 * click and timer then read only that copy, even if the fetch thread later overwrites the file.
 * show either reports failure at once, or adds this view to the container, sends the impression
 * URLs and posts run after the display time. run and onClick share the ended flag: whichever
 * happens first ends the splash, and the other does nothing. Tracking URLs go out on short-lived
 * threads.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.controller.count.AdsCount;
import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.splash.BubbleSplashCore;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

import org.json.JSONArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the splash ad that an earlier run stored: SharedPreferences prefsPrefix + rationType (keys
 * adt, ade, link, linkType, nid, type, iurl, curl, imgstate) and the image file
 * imageFile(context, prefsPrefix + rationType). The stored ad shows when imgstate is 0, the image
 * is there and "ade" (end time, ms since 1970; empty = none) has not passed, for "adt" seconds
 * (default 3). Read here, on the main thread, before the adapter's fetch thread stores the next ad.
 */
public class SplashAdView extends RelativeLayout implements Runnable, View.OnClickListener {

	private final ViewGroup container;
	private final View customView;
	private final int rationType;
	private final Activity activity;
	private final BubbleCoreListener listener;
	private final BubbleSplashCore core;
	private final Map stored;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap bitmap;
	private boolean ended = false;

	public SplashAdView(ViewGroup container, View customView, String prefsPrefix, int rationType,
			Activity activity, BubbleCoreListener listener, BubbleSplashCore core, AdsCount count) {
		super(activity);
		this.container = container;
		this.customView = customView;
		this.rationType = rationType;
		this.activity = activity;
		this.listener = listener;
		this.core = core;
		// A separate HashMap, so later writes to the same preferences file do not change what this
		// splash uses.
		stored = new HashMap(activity.getSharedPreferences(prefsPrefix + rationType, Activity.MODE_PRIVATE).getAll());
		File file = imageFile(activity, prefsPrefix + rationType);
		try {
			String ade = (String) stored.get("ade");
			// imgstate must be stored as an Integer equal to 0; a missing key or another type
			// fails the check. A non-numeric ade throws NumberFormatException, which is caught
			// below and leaves bitmap null.
			if (Integer.valueOf(0).equals(stored.get("imgstate")) && file.exists()
					&& (TextUtils.isEmpty(ade) || Long.parseLong(ade) > System.currentTimeMillis())) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splash stored ad unreadable", e);
		}
	}

	/**
	 * The file a splash image is stored in: the app's data dir ("/data/data/<package>" on a device)
	 * and the MD5 of its id, the splash's SharedPreferences name.
	 */
	public static File imageFile(Context context, String id) {
		return new File(context.getApplicationInfo().dataDir, BubbleUtilTool.getMd5(id));
	}

	/** Shows the stored ad in the container, or reports that there is none. Main thread. */
	public void show() {
		// A null bitmap stands for every rejection in the constructor: wrong imgstate, missing
		// file, passed end time, or failed decode.
		if (bitmap == null) {
			L.d("AdsMOGO SDK", "splash: no stored ad of type " + rationType);
			listener.ErrorPlayEnd();
			return;
		}
		ImageView image = new ImageView(activity);
		// FIT_XY stretches the image to the container's size, whatever its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(bitmap);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the image, so the host's view draws over its bottom edge.
		if (customView != null) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_BOTTOM);
			addView(customView, params);
		}
		setOnClickListener(this);
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.requestAdSuccess(this, rationType);
		// Impression URLs go out only after the view is in the container and success has been
		// reported.
		sendUrls("iurl");
		int seconds = 3;
		try {
			// adt is a String of seconds. A missing or non-numeric value keeps 3. "5" posts run
			// after 5000 ms; the long multiply keeps large values from overflowing int.
			seconds = Integer.parseInt((String) stored.get("adt"));
		} catch (Exception e) {
		}
		handler.postDelayed(this, seconds * 1000L);
	}

	/** The display time is over. */
	@Override
	public void run() {
		// The flag makes run a no-op once a click has ended the splash.
		if (!ended) {
			ended = true;
			// Only the timeout path removes the view; the click path leaves it in the container.
			container.removeView(this);
			listener.playEnd();
		}
	}

	@Override
	public void onClick(View v) {
		String link = (String) stored.get("link");
		// With no link the tap is ignored, and the timer keeps running to its normal end.
		if (ended || TextUtils.isEmpty(link)) {
			return;
		}
		ended = true;
		// Removes the pending timeout, so run cannot call playEnd a second time.
		handler.removeCallbacks(this);
		Ration ration = new Ration();
		// When no type is stored, the displayed ration type is used.
		ration.type = stored.get("type") == null ? rationType : (Integer) stored.get("type");
		ration.nid = (String) stored.get("nid");
		core.countClick(ration);
		sendUrls("curl");
		// linkType must be the Integer 1 to use the in-app browser; any other value opens the link
		// outside the app.
		if (Integer.valueOf(1).equals(stored.get("linkType"))) {
			// The in-app browser ends the splash itself (BubbleSplash.listener) when it is left.
			Intent intent = new Intent(activity, BubbleWebView.class);
			intent.putExtra("link", link);
			intent.putExtra("isSplash", true);
			activity.startActivity(intent);
			return;
		}
		try {
			// The outside app is started as a new task. If no app can open the URL, the exception
			// is only logged and the splash still ends below.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "splash link not opened: " + e);
		}
		// Reached on the outside-link path whether or not the link opened.
		listener.playEnd();
	}

	/** Requests each URL of the stored JSON array under key, off the main thread. */
	private void sendUrls(final String key) {
		// The value is a JSON array of URLs as text. getContentByGetType returns null instead of
		// throwing, so one failing URL does not stop the rest. A malformed array sends none of
		// them.
		final String urls = (String) stored.get(key);
		if (TextUtils.isEmpty(urls)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray array = new JSONArray(urls);
					for (int i = 0; i < array.length(); i++) {
						new BubbleNetWorkHelper().getContentByGetType(array.getString(i));
					}
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "splash " + key + " not sent", e);
				}
			}
		}.start();
	}
}
