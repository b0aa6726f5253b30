/*
 * Tests BubbleWebView, the activity that opens ad landing pages, hands links and downloads to
 * other apps, and plays interstitial videos. Each test builds the activity from an intent whose
 * extras select the mode. A Recorder adapter, registered under its toString key, records every
 * callback it receives into heard. Assertions compare heard with an exact callback order, so an
 * added or reordered callback breaks them. Background downloads are served by StubServer or a raw
 * socket and given time with real sleeps.
 */
package com.altedex.bubble.av;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BrowserAdapterCache;
import com.altedex.bubble.controller.AdapterCache;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.itl.InterstitialCallbackRegistry;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.model.obj.S2sVideoInfo;
import com.altedex.bubble.splash.BubbleSplash;
import com.altedex.bubble.splash.BubbleSplashListener;
import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.altedex.bubble.ycm.android.ads.util.EncryptUtil;
import com.altedex.bubble.ycm.android.ads.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BubbleWebViewTest {
	static final String PAGE = "http://ads.example.test/landing";
	/**
	 * A copy-on-write list, so callbacks added from any thread never disturb a comparison in
	 * progress.
	 */
	final List<String> heard = new CopyOnWriteArrayList<String>();

	/**
	 * Implements the callbacks the activity calls and records each under a short name; a null
	 * config interface is enough because no ad is requested.
	 */
	class Recorder extends BubbleAdapter implements AdBannerLaunchListener, BubbleSplashListener {
		Recorder() {
			super(null, new Ration());
		}
		public void handle() {}
		public void finish() {}
		public Ration click() { return null; }
		public void openMogoBrowser() { heard.add("open"); }
		public void mogoBrowserJump() { heard.add("jump"); }
		public void mogoBrowserFinish() { heard.add("finish"); }
		public void mogoBrowserClose() { heard.add("close"); }
		public void onPageComplete() { heard.add("click"); }
		public void onInterstitialVideoSendResult(boolean ok) { heard.add("shown " + ok); }
		public boolean onInterstitialVideoSendClick() { heard.add("videoClick"); return true; }
		public void onInterstitialVideoSendCloseed() { heard.add("videoClose"); }
		public void onInterstitialVideoEndSendResult() { heard.add("videoEnd"); }
		public void bannerLandingPageParse() { heard.add("parse"); }
		public void bannerLandingPageResume() { heard.add("resume"); }
		public void onSplashShow() {}
		public void onSplashClose() { heard.add("splashClose"); }
	}

	/**
	 * The adapter is put in both caches under one key, and sendClickSingleton carries that key to
	 * the activity; the title, pkg, durl and promptInstall extras are what a download passes on.
	 */
	BubbleWebView openLink(String link, boolean splash) {
		Recorder adapter = new Recorder();
		BrowserAdapterCache.getAdapters().put(adapter.toString(), adapter);
		AdapterCache.getAdapters().put(adapter.toString(), adapter);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BubbleWebView.class).putExtra("link", link)
				.putExtra("sendClickSingleton", adapter.toString()).putExtra("isSplash", splash).putExtra("mogo_title", "Game")
				.putExtra("pkg", "com.example.game").putExtra("durl", "http://ads.example.test/d").putExtra("promptInstall", 1);
		return Robolectric.buildActivity(BubbleWebView.class, intent).setup().get();
	}

	/**
	 * A down followed by an up at the corner makes a full touch, for views that act on touch
	 * events.
	 */
	static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void landingPageCountsItsClickOnceAndHandsDownloadsOn() throws Exception {
		BubbleWebView view = openLink(PAGE, false);
		ShadowWebView web = shadowOf(view.webView);
		assertEquals(PAGE, web.getLastLoadedUrl());
		// While the page loads the refresh button has id 6, and after onPageFinished it has id 3.
		web.getWebViewClient().onPageStarted(view.webView, PAGE, null);
		assertEquals(6, view.refreshButton.getId());
		web.getWebChromeClient().onProgressChanged(view.webView, 40);
		assertEquals(View.VISIBLE, view.bubbleBar.getVisibility());
		// canGoBack is set before the page finishes, so the back button goes back instead of
		// closing.
		web.setCanGoBack(true);
		web.getWebViewClient().onPageFinished(view.webView, PAGE);
		assertEquals(3, view.refreshButton.getId());
		tap(view.backButton);
		assertEquals(1, web.getGoBackInvocations());
		// View id 4 shares the page: the started chooser wraps a send intent whose text is the
		// URL.
		tap(view.findViewById(4));
		Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

		// An apk download goes to UpdateService with the link, plus the title, package and
		// promptInstall taken from the opening intent.
		web.getDownloadListener().onDownloadStart("http://ads.example.test/game.apk", "", "",
				"application/vnd.android.package-archive", 10);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://ads.example.test/game.apk", service.getStringExtra("mogo_link"));
		assertEquals("Game", service.getStringExtra("mogo_title"));
		assertEquals("com.example.game", service.getStringExtra("pkg"));
		assertEquals(1, service.getIntExtra("promptInstall", 0));

		// Any other download is fetched in the background into download/ on external storage,
		// which must be mounted; the sleep gives that thread real time.
		StubServer.start().serve("ads.example.test", "/guide.pdf", new StubServer.Answer(200, "application/pdf", "pdf".getBytes()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		web.getDownloadListener().onDownloadStart("http://ads.example.test/guide.pdf", "", "", "application/pdf", 3);
		Thread.sleep(2300);
		assertEquals("pdf", new String(Files.readAllBytes(new File(Utils.getSDPath() + "/download/guide.pdf").toPath())));
		// A tel: link is taken over and opened as a dial intent.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "tel:10086"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(view).getNextStartedActivity().getAction());
		view.onDestroy();
		// Destroying the activity ends the sequence; this is the full order expected across one
		// visit.
		assertEquals(Arrays.asList("open", "finish", "click", "jump", "close"), heard);
	}

	@Test
	public void linksForOtherAppsAreHandedOffAndCountedAtOnce() {
		// A link for another app is handed off at once and the page finishes, with the click
		// counted without any page load.
		BubbleWebView view = openLink("tel:10086", false);
		assertEquals(Uri.parse("tel:10086"), shadowOf(view).getNextStartedActivity().getData());
		assertTrue(view.isFinishing());
		assertEquals(Arrays.asList("open", "click"), heard);

		view = openLink("http://ads.example.test/song.mp3", false);
		assertEquals("audio/*", shadowOf(view).getNextStartedActivity().getType());
		view = openLink("market://details?id=com.example.game", false);
		// A market link that no app can take starts nothing and shows a toast instead.
		assertNull(shadowOf(view).getNextStartedActivity());
		assertEquals("无可用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashPageTellsTheSplashListenerOnceHoweverLeft() {
		Recorder listener = new Recorder();
		// BubbleSplash.listener is static, so it is cleared at the end of the test.
		BubbleSplash.listener = listener;
		BubbleWebView view = openLink(PAGE, true);
		// In splash mode the durl extra is not kept.
		assertNull(view.durl);
		// Back, and the view with id 5, each finish the page and tell the splash listener once.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(view.isFinishing());
		tap(openLink(PAGE, true).findViewById(5));
		assertEquals(Arrays.asList("open", "splashClose", "open", "splashClose"), heard);
		heard.clear();
		openLink("tel:10086", true);
		// A handed-off link in splash mode reports splashClose before the click.
		assertEquals(Arrays.asList("open", "splashClose", "click"), heard);
		heard.clear();
		shadowOf(openLink(PAGE, true).webView).getDownloadListener().onDownloadStart("http://ads.example.test/game.apk", "",
				"", "application/vnd.android.package-archive", 10);
		// An apk download in splash mode reports the click first, then splashClose.
		assertEquals(Arrays.asList("open", "click", "splashClose"), heard);
		BubbleSplash.listener = null;
	}

	/**
	 * In interstitial mode the adapter is found in InterstitialCallbackRegistry by the
	 * adsMogoInterstitialSendCount key, and the video arrives as an S2sVideoInfo extra.
	 */
	BubbleWebView playVideo(String url) {
		Recorder adapter = new Recorder();
		InterstitialCallbackRegistry.getAdapters().put(adapter.toString(), adapter);
		S2sVideoInfo video = new S2sVideoInfo();
		video.setVideoUrl(url);
		video.setVideoClosable(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BubbleWebView.class).putExtra("isItl", true)
				.putExtra("s2s", video).putExtra("adsMogoInterstitialSendCount", adapter.toString());
		return Robolectric.buildActivity(BubbleWebView.class, intent).setup().get();
	}

	@Test
	public void interstitialVideoPlaysAndReportsToItsAdapter() throws Exception {
		BubbleWebView view = playVideo("http://ads.example.test/视频.mp4");
		ShadowVideoView player = shadowOf(view.videoView);
		// Non-ASCII path characters are percent-encoded as UTF-8 before the player gets the URI.
		assertEquals("http://ads.example.test/%E8%A7%86%E9%A2%91.mp4", player.getVideoURIString());
		player.setDuration(15000);
		// Preparing starts playback, shows the close button and reports a true send result.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(View.VISIBLE, view.videoCloseButton.getVisibility());
		// The sleep and the idle let the countdown write the 15000 ms duration to the mask as 15
		// s.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" 15 s ", view.videoMask.getText().toString());

		// Focus loss pauses at position 4000 and hides the mask; the seek to 0 made meanwhile is
		// undone when focus returns, and playback resumes at 4000.
		view.videoView.seekTo(4000);
		view.onWindowFocusChanged(false);
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		assertEquals(View.GONE, view.videoMask.getVisibility());
		view.videoView.seekTo(0);
		view.onWindowFocusChanged(true);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(4000, view.videoView.getCurrentPosition());

		// A tap is the video click, and the close button closes the video and finishes the
		// activity.
		tap(view.videoView);
		view.videoCloseButton.performClick();
		assertTrue(view.isFinishing());
		assertEquals(Arrays.asList("shown true", "videoClick", "videoClose"), heard);
	}

	@Test
	public void videoErrorFailsTheShowAndTheEndClosesIt() {
		BubbleWebView view = playVideo("http://ads.example.test/v.mp4");
		shadowOf(view.videoView).getOnErrorListener().onError(null, 1, 0);
		assertTrue(view.isFinishing());
		view = playVideo("http://ads.example.test/v.mp4");
		shadowOf(view.videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(view.isFinishing());
		// An error before prepare yields a false send result, and between them the two runs
		// produce exactly this list.
		assertEquals(Arrays.asList("shown false", "videoEnd", "videoClose"), heard);
	}

	@Test
	public void fullScreenPageDownloadsItsApkAndClosesCleanly() throws Exception {
		Recorder listener = new Recorder();
		BubbleWebView.setBannerListener(listener);
		// The isaXdXcXhXiXnXa flag selects the full-screen page, which loads browserurl in
		// adWebView and keeps downloadtrack for the download.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BubbleWebView.class).putExtra("isaXdXcXhXiXnXa", true)
				.putExtra("browserurl", "http://ads.example.test/dl?id=7").putExtra("istransparent", true)
				.putExtra("downloadtrack", "track-7");
		BubbleWebView view = Robolectric.buildActivity(BubbleWebView.class, intent).setup().get();
		assertEquals("http://ads.example.test/dl?id=7", shadowOf(view.adWebView).getLastLoadedUrl());
		// bubbleBar is created only after a short delay, hence the real sleep before idling.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(view.bubbleBar);

		final boolean[] hidden = {false};
		View video = new View(view);
		// A custom view from the page replaces the web view inside customViewFrame.
		shadowOf(view.adWebView).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertSame(video, view.customViewFrame.getChildAt(0));
		assertEquals(View.GONE, view.adWebView.getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setField(shadowOf(view.adWebView), "originalUrl", null);
		// Kept so the web view can still be checked after the activity has finished.
		android.webkit.WebView web = view.adWebView;
		// The destination name, game.apk, comes from the Content-Disposition header.
		view.onDownloadStart("http://ads.example.test/dl?id=7", "", "attachment; filename=\"game.apk\"",
				"application/vnd.android.package-archive", 10);
		// The tracking file is named ad_download_, then 14 digits, then the download id, and holds
		// the encrypted downloadtrack.
		String track = view.fileList()[0];
		assertTrue(track, track.matches("ad_download_\\d{14}_\\d+\\.txt"));
		assertArrayEquals(EncryptUtil.encrypt("track-7".getBytes()), Files.readAllBytes(view.getFileStreamPath(track).toPath()));
		// The greedy .*_ strips everything through the last underscore and .txt is removed too, so
		// a name ending in _5.txt yields 5, the DownloadManager request id.
		long id = Long.parseLong(track.replaceAll(".*_|\\.txt", ""));
		DownloadManager.Request request = shadowOf(view.getSystemService(DownloadManager.class)).getRequest(id);
		assertEquals("game.apk", shadowOf(request).getDestination().getLastPathSegment());

		// Starting the download closes the page: the custom view is hidden, the web view is
		// destroyed and detached, and the banner listener hears parse and then resume.
		assertTrue(view.isFinishing());
		assertTrue(hidden[0]);
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertNull(web.getParent());
		assertEquals(Arrays.asList("parse", "resume"), heard);
	}

	@Test
	public void downloadFileKeepsOnlyWholeBodies() throws Exception {
		StubServer stub = StubServer.start();
		stub.serve("ads.example.test", "/v.mp4", new StubServer.Answer(200, "video/mp4", "video bytes".getBytes()));
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File file = new File(dir, "v.mp4");
		// A complete body is written to the path and true is returned.
		assertTrue(BubbleWebView.downloadFile("http://ads.example.test/v.mp4", file.getPath()));
		assertEquals("video bytes", new String(Files.readAllBytes(file.toPath())));

		file = new File(dir, "missing.mp4");
		// A path the stub does not serve returns false and leaves no file behind.
		assertFalse(BubbleWebView.downloadFile("http://ads.example.test/missing.mp4", file.getPath()));
		assertFalse(file.exists());

		// A raw socket server answers once, announcing 5000 bytes but sending only the 9 bytes of
		// cut short before it closes.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("ads.example.test"));
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					s.getInputStream().read(new byte[4096]);
					OutputStream out = s.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\ncut short".getBytes());
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		file = new File(dir, "cut.mp4");
		// A body shorter than its Content-Length counts as failure, and the partial file must be
		// removed.
		assertFalse(BubbleWebView.downloadFile("http://ads.example.test:" + server.getLocalPort() + "/cut.mp4", file.getPath()));
		assertFalse(file.exists());
		server.close();
	}
}
