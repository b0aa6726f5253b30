/*
 * Hosts a rich-media ad page in a WebView with JavaScript enabled and the utility controller bound
 * as a bridge object. Calls from the page can arrive off the UI thread, so everything that touches
 * the view or the listener is posted to a main-looper handler. After each page load the client
 * initialises the controller with the screen density and the placement. Ready or fail reaches the
 * listener at most once, through report.
 */
package com.altedex.bubble.mriad.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altedex.bubble.mriad.controller.BubbleUtilityController;
import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;
import com.altedex.bubble.util.L;

import java.io.InputStream;

/**
 * WebView of a rich-media ad: its page loads the bridge and mraid scripts (served from the classpath) and talks to the
 * controllers of mriad.controller; the view tells its listener when the ad is ready, fails, opens a link or closes.
 */
public class BubbleRMWebView extends WebView {

	private static final String SCRIPT_PATH = "/SDK/IOS/rm/mogoRM/";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BubbleRMWebViewListener listener;
	private final BubbleUtilityController utilityController;
	private final boolean inline;
	private boolean useCustomClose = false;
	/**
	 * Set by the first report that runs; later ready or fail reports are ignored, so the listener
	 * hears one outcome.
	 */
	private boolean reported = false;

	public BubbleRMWebView(Activity activity, BubbleRMWebViewListener listener, boolean inline) {
		super(activity);
		this.listener = listener;
		this.inline = inline;
		getSettings().setJavaScriptEnabled(true);
		utilityController = new BubbleUtilityController(this, activity);
		addJavascriptInterface(utilityController, "ADSMOGOUtilityControllerBridge");
		setWebViewClient(new RMWebViewClient());
	}

	public void injectJavaScript(final String js) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A javascript: URL runs the script in the current page; loadUrl has to run on the
				// UI thread, which is why it is posted.
				loadUrl("javascript:" + js);
			}
		});
	}

	public void raiseError(String message, String action) {
		injectJavaScript("window.mogoview.fireErrorEvent('" + message + "', '" + action + "');");
	}

	public void onRmAndAdReady(boolean flag) {
		// The flag is not read: every call counts as ready.
		report(true);
	}

	public void onShowFull() {
		utilityController.onShowFull();
	}

	public void onCloseFull() {
		// The page is told it is hidden before the controller's listeners are stopped.
		injectJavaScript("window.mogoview.fireChangeEvent({ state: 'hidden', viewable: false});");
		utilityController.stopAllListeners();
	}

	public boolean getUseCustomClose() {
		return useCustomClose;
	}

	// called by BubbleDisplayController for the page
	public void useCustomClose(boolean use) {
		useCustomClose = use;
	}

	public void open(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onOpen(url);
			}
		});
	}

	public void close() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onClose();
			}
		});
	}

	@Override
	public void clearView() {
		// The controller's listeners are stopped before the page is cleared, so sensor events do
		// not keep flowing into a blank view.
		utilityController.stopAllListeners();
		super.clearView();
	}

	private void report(final boolean ready) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The check runs inside the posted task on the main thread, so two reports posted
				// from different threads still give one callback.
				if (reported)
					return;
				reported = true;
				if (ready)
					listener.onReady();
				else
					listener.onFail();
			}
		});
	}

	private class RMWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			float density = getResources().getDisplayMetrics().density;
			// Runs after every page finish, not only the first, so a reload initialises the
			// controller again; inline selects both the placement name and the flag.
			utilityController.init(density, inline ? "inline" : "interstitial", inline);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			L.e("AdsMOGO SDK", "BubbleRMWebView error " + errorCode + ": " + description);
			report(false);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			open(url);
			// Returning true keeps every navigation out of this WebView; each one goes to the
			// listener as an open instead.
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (!url.contains(SCRIPT_PATH) || !name.endsWith(".js"))
				return null;
			// A relative name resolves inside this class's package directory; when the resource is
			// missing, null is returned and the WebView loads the URL normally.
			InputStream script = BubbleRMWebView.class.getResourceAsStream(name);
			return script == null ? null : new WebResourceResponse("application/javascript", "UTF-8", script);
		}
	}
}
