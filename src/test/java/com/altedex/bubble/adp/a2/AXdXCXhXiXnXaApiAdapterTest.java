package com.altedex.bubble.adp.a2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.webkit.WebView;

import com.altedex.bubble.controller.listener.BubbleCoreListener;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.api.AdView;
import com.altedex.bubble.ycm.android.ads.controller.YcmStub;

@RunWith(RobolectricTestRunner.class)
public class AXdXCXhXiXnXaApiAdapterTest {

	private final List<String> events = new ArrayList<String>();
	private YcmConfig config;

	private void handle(int adSize) {
		config = new YcmConfig(Robolectric.buildActivity(Activity.class).setup().get(), adSize);
		Ration ration = new Ration();
		ration.type = 21;
		ration.key = "unit21";
		AXdXCXhXiXnXaApiAdapter adapter = new AXdXCXhXiXnXaApiAdapter(config, ration);
		adapter.setBubbleCoreListener(YcmStub.record(BubbleCoreListener.class, events));
		adapter.handle();
	}

	@Test
	public void theBannerOfTheRationsKeyIsASuccessOnceItsPageLoads() throws Exception {
		StubServer stub = YcmStub.serve(false);
		handle(0);
		AdView adView = (AdView) config.layout.getChildAt(0);
		YcmStub.idleUntil(() -> shadowOf(YcmStub.find(adView, WebView.class)).getLastLoadDataWithBaseURL() != null);
		assertEquals("unit=unit21&kind=banner", stub.requests(YcmStub.HOST, "/ycm/ad").get(0).query.substring(0, 23));
		WebView page = YcmStub.find(adView, WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals("[requestAdSuccess]", events.toString());
	}

	@Test
	public void noAdOrAnUnknownSizeIsAFailure() throws Exception {
		StubServer.start();
		handle(0);
		YcmStub.idleUntil(() -> !events.isEmpty());
		assertEquals("[requestAdFail]", events.toString());
		events.clear();
		handle(7);
		assertEquals("[requestAdFail]", events.toString());
	}
}
