/*
 * Runs AdFsController for unit2. start fetches the ad, showFs opens it in a dialog, and the helper
 * finishes the load of the dialog's WebView by hand. One test lets the countdown run out, checking
 * the callbacks and tracked values. The other touches the page to open the landing page and then
 * calls stop.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.conListener.AdFsControllerListener;

@RunWith(RobolectricTestRunner.class)
public class AdFsControllerTest {

	private final List<String> events = new ArrayList<String>();

	/**
	 * Waits for onReceiveFullScreenAd before calling showFs, then finds the WebView in the latest
	 * dialog's decor view.
	 */
	private AdFsController showFs(Activity activity) throws Exception {
		AdFsController fs = new AdFsController(activity, "unit2");
		fs.setAdFsControllerListener(YcmStub.record(AdFsControllerListener.class, events));
		fs.start();
		AdHost.idleUntil(() -> events.contains("onReceiveFullScreenAd"));
		fs.showFs();
		WebView page = YcmStub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		return fs;
	}

	@Test
	public void showsTheAdForItsCountdownThenFinishes() throws Exception {
		StubServer stub = YcmStub.serve(false);
		showFs(Robolectric.buildActivity(Activity.class).setup().get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("[onReceiveFullScreenAd, onDisplayFullScreenAd]", events.toString());
		// After idling, the dialog's TextView reads "3 X" as the countdown starts; four seconds
		// later the dialog is gone, with onFinishFullScreenAd as the third event and tracked
		// values 212 and 216.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 X", YcmStub.find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(dialog.isShowing());
		assertEquals("onFinishFullScreenAd", events.get(2));
		assertEquals("[212, 216]", YcmStub.tracked(stub, 2).toString());
	}

	@Test
	public void aTouchOpensTheLandingPageAndStopClosesTheAd() throws Exception {
		// With openSys, the touch starts an intent whose data is the landing URL; stop dismisses
		// the dialog at once, and 214 is among the tracked values.
		StubServer stub = YcmStub.serve(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdFsController fs = showFs(activity);
		WebView page = YcmStub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("http://ycm.example.test/landing", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(events.contains("onClickFullScreenAd"));
		fs.stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(YcmStub.tracked(stub, 2).contains("214"));
	}
}
