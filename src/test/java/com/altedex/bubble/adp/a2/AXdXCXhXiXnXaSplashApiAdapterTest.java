package com.altedex.bubble.adp.a2;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.webkit.WebView;

import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.controller.YcmStub;

@RunWith(RobolectricTestRunner.class)
public class AXdXCXhXiXnXaSplashApiAdapterTest {

	private final List<String> events = new ArrayList<String>();
	private YcmConfig config;

	private void handle() {
		config = new YcmConfig(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		Ration ration = new Ration();
		ration.type = 21;
		ration.key = "unit21";
		AXdXCXhXiXnXaSplashApiAdapter adapter = new AXdXCXhXiXnXaSplashApiAdapter(config, ration);
		adapter.setBubbleCoreListener(YcmStub.record(BubbleCoreListener.class, events));
		adapter.handle();
	}

	@Test
	public void theSplashIsShownForItsCountdownThenPlaysToTheEnd() throws Exception {
		YcmStub.serve(false);
		handle();
		YcmStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		WebView page = YcmStub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals("[requestAdSuccess]", events.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("[requestAdSuccess, playEnd]", events.toString());
	}

	@Test
	public void noAdEndsTheSplashOnAnError() throws Exception {
		StubServer.start();
		handle();
		YcmStub.idleUntil(() -> !events.isEmpty());
		assertEquals("[ErrorPlayEnd]", events.toString());
	}
}
