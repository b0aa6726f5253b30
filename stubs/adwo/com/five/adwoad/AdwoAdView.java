/*
 * Stand-in for the third-party ad SDK's banner view; not the real SDK (an ad service is not rebuilt).
 * Once its listener is set it reports, posted to the main thread, an ad (a plain 50 dp bar) when the
 * publisher id is non-empty, else a failure. It does no network work.
 */
package com.five.adwoad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdwoAdView extends ViewGroup {
	private static boolean matchScreenWidth;
	private final String pid;
	private final TextView ad;

	public AdwoAdView(Activity activity, String pid, boolean testMode, int refresh) {
		super(activity);
		this.pid = pid;
		ad = new TextView(activity);
		ad.setText(testMode ? "Test ad" : "Ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 160));
	}

	public static void setAggChannelId(byte id) {
	}

	public static void setBannerMatchScreenWidth(boolean match) {
		matchScreenWidth = match;
	}

	public void setListener(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (pid == null || pid.length() == 0) {
					listener.onFailedToReceiveAd(AdwoAdView.this, new ErrorCode(1, "no publisher id"));
					return;
				}
				addView(ad);
				listener.onReceiveAd(AdwoAdView.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		int width = matchScreenWidth ? getResources().getDisplayMetrics().widthPixels
				: (int) (320 * getResources().getDisplayMetrics().density);
		width = resolveSize(width, widthSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
