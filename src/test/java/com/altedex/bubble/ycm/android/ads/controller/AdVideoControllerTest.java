/*
 * Runs AdVideoController for unit4. After onReceiveVideoAd, showVideo opens a dialog holding a
 * VideoView whose URI is the served ad's URL. The test fires the player's prepared and completion
 * listeners by hand, since nothing plays here. Preparing reports onStartVideoAd. Completion
 * dismisses the dialog and reports onEndVideoAd, with tracked values 208 and 217.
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
import android.widget.VideoView;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.conListener.AdVideoControllerListener;

@RunWith(RobolectricTestRunner.class)
public class AdVideoControllerTest {

	@Test
	public void playsTheVideoFromStartToEnd() throws Exception {
		StubServer stub = YcmStub.serve(false);
		List<String> events = new ArrayList<String>();
		AdVideoController video = new AdVideoController(Robolectric.buildActivity(Activity.class).setup().get(), "unit4");
		video.setAdVideoControllerListener(YcmStub.record(AdVideoControllerListener.class, events));
		video.start();
		AdHost.idleUntil(() -> events.contains("onReceiveVideoAd"));
		video.showVideo();
		Dialog dialog = ShadowDialog.getLatestDialog();
		VideoView player = YcmStub.find(dialog.getWindow().getDecorView(), VideoView.class);
		assertEquals("http://ycm.example.test/a.png", shadowOf(player).getVideoURIString());
		// The listeners get a null MediaPlayer and still reach their callbacks, so the controller
		// does not use the player argument on these paths.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertFalse(dialog.isShowing());
		assertEquals("[onReceiveVideoAd, onStartVideoAd, onEndVideoAd]", events.toString());
		assertEquals("[208, 217]", YcmStub.tracked(stub, 2).toString());
	}
}
