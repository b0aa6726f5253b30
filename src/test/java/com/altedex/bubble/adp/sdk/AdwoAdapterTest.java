package com.altedex.bubble.adp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altedex.bubble.av.BubbleLayout;
import com.altedex.bubble.controller.listener.BubbleListener;
import com.altedex.bubble.itl.BubbleInterstitial;
import com.altedex.bubble.itl.InterstitialHost;
import com.five.adwoad.AdwoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdwoAdapterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final InterstitialHost host = new InterstitialHost();

	private static String config(String rations) {
		return "{\"extra\":{\"cycleTime\":30000},\"rations\":[" + rations + "]}";
	}

	// A type-33 banner: a ration without a publisher id fails and gives way; the SDK's view shows and a touch is counted.
	@Test
	public void bannerShowsTheSdkViewAndTheCoreCountsItsClick() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		for (String third : new String[] { "com", "org", "mobi", "net" }) {
			host.stub.serve("cfg.adsmogo." + third, "/getinfo", 200, "application/json", config(
					"{\"type\":33,\"nid\":\"a\",\"name\":\"none\",\"key\":\"\"},{\"type\":33,\"nid\":\"b\",\"name\":\"adwo\",\"key\":\"pid\"}"));
			host.stub.serve("imp.adsmogo." + third, "/*", 200, "text/plain", "");
		}
		BubbleLayout.clear();
		BubbleLayout layout = new BubbleLayout(activity, "adwoapp");
		layout.setBubbleListener(new BubbleListener() {
			public void onCloseMogoDialog() {
			}

			public void onInitFinish() {
			}

			public boolean onCloseAd() {
				return false;
			}

			public void onReceiveAd(ViewGroup adView, String adName) {
				heard.add("receive:" + adName);
			}

			public void onFailedReceiveAd() {
				heard.add("fail");
			}

			public void onClickAd(String adName) {
				heard.add("click:" + adName);
			}
		});
		activity.setContentView(layout);
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		InterstitialHost.idleUntil(() -> heard.contains("receive:adwo"));
		assertEquals("[receive:adwo]", heard.toString());
		assertTrue(holds(layout, AdwoAdView.class));
		layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("appid=adwoapp&nid=b&type=33", host.request("/clk").query);
	}

	private static boolean holds(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), type)) {
				return true;
			}
		}
		return false;
	}

	// A type-33 interstitial: ready once the SDK has loaded, shown in its dialog, closed when the SDK dismisses it.
	@Test
	public void interstitialIsReadyShownAndClosed() throws Exception {
		BubbleInterstitial itl = host.start(activity, false,
				"{\"rations\":[{\"type\":33,\"nid\":\"c\",\"name\":\"adwo\",\"timeOut\":60000,\"key\":\"pid\"}]}", null);
		host.idleUntilEvent("ready");
		itl.interstitialShow(false);
		host.idleUntilEvent("shown");
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		host.idleUntilEvent("closed:false");
	}
}
