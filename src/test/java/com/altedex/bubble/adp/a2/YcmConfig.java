package com.altedex.bubble.adp.a2;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altedex.bubble.controller.adsmogoconfigsource.BubbleConfigCenter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.util.TaskScheduler;

/** Test helper: the layout side of a ration-21 adapter, holding the view the adapter adds. */
class YcmConfig implements BubbleConfigInterface {

	final Activity activity;
	final BubbleConfigCenter center;
	final RelativeLayout layout;

	YcmConfig(Activity activity, int adSize) {
		this.activity = activity;
		center = new BubbleConfigCenter("app", 2, adSize, 0, 0, false);
		layout = new RelativeLayout(activity);
		activity.setContentView(layout);
	}

	public void addMogoView(ViewGroup adLayout, RelativeLayout.LayoutParams layoutParams) {
		layout.addView(adLayout, layoutParams);
	}

	public Handler getHandler() {
		return new Handler();
	}

	public boolean getIsOtherSizes() {
		return true;
	}

	public WeakReference<Activity> getActivityReference() {
		return new WeakReference<Activity>(activity);
	}

	public BubbleConfigCenter getBubbleConfigCenter() {
		return center;
	}

	public TaskScheduler getScheduler() {
		return null;
	}

	public boolean isGetinfoRefresh() {
		return true;
	}

	public void setCloseButtonVisibility(int visibility) {
	}

	public void isReadyLoadAd() {
	}

	public void isSplashNotGetInfo() {
	}

	public boolean getDownloadIsShowDialog() {
		return false;
	}
}
