/*
 * Runs AdItstController for unit3 from fetch to close. The ad request's second query parameter is
 * kind=itst. showItst opens a dialog, and the test finishes its WebView's load by hand. Clicking
 * the dialog's TextView closes it. Events must read receive, display, close in that order, and the
 * tracked values must be 65 and 72.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import android.webkit.WebView;
import android.widget.TextView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.conListener.AdItstControllerListener;

@RunWith(RobolectricTestRunner.class)
public class AdItstControllerTest {

	@Test
	public void showsTheInterstitialUntilItsCloseButton() throws Exception {
		StubServer stub = YcmStub.serve(false);
		List<String> events = new ArrayList<String>();
		AdItstController itst = new AdItstController(Robolectric.buildActivity(Activity.class).setup().get(), "unit3");
		itst.setAdItstControllerListener(YcmStub.record(AdItstControllerListener.class, events));
		itst.start();
		AdHost.idleUntil(() -> events.contains("onReceiveItstAd"));
		// Splitting on & and taking index 1 checks the second query parameter, which comes after
		// the unit.
		assertEquals("kind=itst", stub.requests(YcmStub.HOST, "/ycm/ad").get(0).query.split("&")[1]);
		itst.showItst();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = YcmStub.find(dialog.getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		// The first TextView found in the dialog acts as its close control; idling lets the
		// dismissal and the close callback complete before the checks.
		YcmStub.find(dialog.getWindow().getDecorView(), TextView.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[onReceiveItstAd, onDisplayItstAd, onCloseItstAd]", events.toString());
		assertEquals("[65, 72]", YcmStub.tracked(stub, 2).toString());
	}
}
