/*
 * Each start for a CPA click adds a watch keyed by package and cid, unless that watch is already
 * running. A watch checks once at once, then again every CHECK_INTERVAL on the main-thread
 * handler. It stops when the package shows a lastUpdateTime at or after the click (it reports,
 * then drops) or when WATCH_TIME has passed since the click (it just drops). The service stops
 * itself once no watch is left, and onDestroy removes any pending checks.
 */
package com.altedex.bubble.controller.service;

import java.util.HashMap;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.BubbleRequestDomain;
import com.altedex.bubble.util.L;

/**
 * Watches the package of a CPA ad ("package_name") from the click ("package_time") on, for at most WATCH_TIME; once
 * it is installed (or updated) after the click, reports it once to the library's count server:
 * GET http://imp.&lt;secondDomain&gt;&lt;third domain&gt;/cpa?appid=&amp;cid=&amp;uuid=&amp;country=&amp;adtype=&amp;type=&amp;actype=&amp;pn=
 * with the extras of the same names (pn is the package).
 */
public class CountService extends Service {
	/**
	 * Times are in milliseconds: a check every 10 s over a 30 min window, so one watch runs at
	 * most about 180 checks.
	 */
	private static final long CHECK_INTERVAL = 10000;
	private static final long WATCH_TIME = 30 * 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** "package|cid" -> its pending check. */
	private final HashMap<String, Runnable> watches = new HashMap<String, Runnable>();
	/**
	 * Passing the latest start id to stopSelf keeps a start that arrived later from being cut off.
	 */
	private int lastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		// An intent without a package adds nothing and only gives the service a chance to stop.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("package_name"))) {
			final Bundle extras = intent.getExtras();
			// A repeat click on the same package and cid while its watch runs is ignored; a
			// missing cid gives a key such as "com.a|null".
			final String key = extras.getString("package_name") + "|" + extras.getString("cid");
			if (!watches.containsKey(key)) {
				Runnable check = new Runnable() {
					@Override
					public void run() {
						check(key, extras);
					}
				};
				watches.put(key, check);
				// The first check runs synchronously here, so a package already updated after the
				// click is reported inside this call.
				check.run();
			}
		}
		stopIfDone();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void check(String key, Bundle extras) {
		long clickTime = extras.getLong("package_time");
		if (installedSince(extras.getString("package_name"), clickTime)) {
			watches.remove(key);
			report(extras);
		} else if (System.currentTimeMillis() - clickTime > WATCH_TIME) {
			watches.remove(key);
		} else {
			// Reposts the Runnable stored for this key, so every later check uses the same extras.
			handler.postDelayed(watches.get(key), CHECK_INTERVAL);
		}
		stopIfDone();
	}

	private boolean installedSince(String pkg, long time) {
		try {
			// lastUpdateTime also moves on an update, so an update after the click counts like an
			// install. A package that is not found throws and reads as not installed.
			return getPackageManager().getPackageInfo(pkg, 0).lastUpdateTime >= time;
		} catch (Exception e) {
			return false;
		}
	}

	private void report(Bundle extras) {
		final String url = "http://imp." + extras.getString("secondDomain") + BubbleRequestDomain.getThirdDomain()
				+ "/cpa?appid=" + Uri.encode(extras.getString("appid")) + "&cid=" + Uri.encode(extras.getString("cid"))
				+ "&uuid=" + Uri.encode(extras.getString("uuid")) + "&country=" + Uri.encode(extras.getString("country"))
				+ "&adtype=" + extras.getString("adtype") + "&type=" + extras.getString("type") + "&actype="
				+ extras.getString("actype") + "&pn=" + Uri.encode(extras.getString("package_name"));
		L.d("AdsMOGO SDK", "cpa count " + url);
		// The GET runs on its own thread and its answer is not read. The service may already have
		// stopped by the time it finishes.
		new Thread() {
			@Override
			public void run() {
				new BubbleNetWorkHelper().getContentByGetType(url);
			}
		}.start();
	}

	private void stopIfDone() {
		if (watches.isEmpty()) {
			stopSelf(lastStartId);
		}
	}
}
