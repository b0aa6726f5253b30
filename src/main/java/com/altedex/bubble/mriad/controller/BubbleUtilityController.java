/*
 * Serves as the main bridge between an ad web view and the device. The constructor builds the
 * asset, display, location, network and sensor controllers on the same view and context and
 * registers each one under its own JavaScript name. Some bridge calls are forwarded to those
 * children, and others become Android intents for calendar events, calls, mail, SMS and app
 * downloads. init pushes the starting state and the list of supported features into the page, and
 * stopAllListeners shuts every child down. storePicture hands its work to a StorePictureThread,
 * which calls back decodeBitmap and openHttpStream.
 */
package com.altedex.bubble.mriad.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class provides the implementation for the following MRAID methods and
 * properties as well as the javascript interface: activate(),
 * copyTextFromJarIntoAssetDir(), createEvent(), deactivate(), deleteOldAds(),
 * makeCall(), onShowFull(), sendMail(), sendSMS(), setMaxSize(), storePicture(),
 * init()
 */

public class BubbleUtilityController extends BubbleController {

	private BubbleAssetController assetController;
	private BubbleDisplayController displayController;
	private BubbleLocationController locationController;
	private BubbleNetworkController networkController;
	private BubbleSensorController sensorController;

	public BubbleUtilityController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);

		assetController = new BubbleAssetController(parentView, context);
		displayController = new BubbleDisplayController(parentView, context);
		locationController = new BubbleLocationController(parentView, context);
		networkController = new BubbleNetworkController(parentView, context);
		sensorController = new BubbleSensorController(parentView, context);

		// Each child gets a distinct bridge name, and page script reaches that child's annotated
		// methods through it.
		parentView.addJavascriptInterface(assetController, "ADSMOGOAssetsControllerBridge");
		parentView.addJavascriptInterface(displayController, "ADSMOGODisplayControllerBridge");
		parentView.addJavascriptInterface(locationController, "ADSMOGOLocationControllerBridge");
		parentView.addJavascriptInterface(networkController, "ADSMOGONetworkControllerBridge");
		parentView.addJavascriptInterface(sensorController, "ADSMOGOSensorControllerBridge");
	}

	// used by StorePictureThread
	Bitmap decodeBitmap(InputStream stream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This decodes full pixel data, not just the bounds, into 32-bit ARGB. BitmapFactory
		// returns null when the stream cannot be decoded.
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeStream(stream, null, options);
	}

	// used by StorePictureThread; null unless the server answers 200
	InputStream openHttpStream(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		// The request asks the server to close the connection after it responds. On a 200 reply
		// the entity stream is returned still open for the caller to read; on any other status the
		// connection manager is shut down first.
		get.addHeader("Connection", "close");
		HttpResponse response = client.execute(get);
		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity().getContent();
		}
		client.getConnectionManager().shutdown();
		return null;
	}

	@JavascriptInterface
	public void activate(String ad) {
		L.d("AdsMOGO SDK", "BubbleUtilityController activate: " + ad);
		// The ad argument is only logged; the view is always told it is ready, with false passed.
		webView.onRmAndAdReady(false);
	}

	@JavascriptInterface
	public String copyTextFromJarIntoAssetDir(String localFileName, String jarSource) {
		return assetController.copyTextFromJarIntoAssetDir(localFileName, jarSource);
	}

	@JavascriptInterface
	public void createEvent(String startDate, String expiryDate, String title, String body, String location) {
		L.d("AdsMOGO SDK",
				"BubbleUtilityController createEvent: start: " + startDate + " end: " + expiryDate + " title: " + title
						+ " body: " + body + " location: " + location);

		try {
			Intent intent = null;

			// API 14 and newer use ACTION_INSERT and older versions use ACTION_EDIT. Both carry
			// the event MIME type set below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				intent = new Intent(Intent.ACTION_INSERT);
			else
				intent = new Intent(Intent.ACTION_EDIT);

			// Both times default to now. Parsing happens before either value is replaced, so a bad
			// or null start or expiry string leaves both times at the current moment.
			long lStartTime = new Date().getTime();
			long lEndTime = new Date().getTime();
			try {
				// Twelve digits are expected (year, month, day, hour, minute, with no separators),
				// read in the device's default time zone. SimpleDateFormat is lenient by default,
				// so out-of-range fields roll over instead of failing.
				String dateFormat = "yyyyMMddHHmm";
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				Date startDate_t = sdf.parse(startDate);
				Date endDate_t = sdf.parse(expiryDate);

				L.e("AdsMOGO SDK", ">>>>>>>>>>>>>>startDate:" + startDate_t);

				GregorianCalendar calDate = new GregorianCalendar();
				calDate.setTime(startDate_t);
				lStartTime = calDate.getTimeInMillis();

				calDate = new GregorianCalendar();
				calDate.setTime(endDate_t);
				lEndTime = calDate.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Calendar beginTime = Calendar.getInstance();
			beginTime.set(2012, 9, 14, 7, 30);
			long tStartTime = beginTime.getTimeInMillis();
			Calendar endTime = Calendar.getInstance();
			endTime.set(2012, 9, 14, 8, 45);
			long tEndTime = endTime.getTimeInMillis();

			L.e("AdsMOGO SDK", ">>>>>>>>>>>>>>startMillis:" + tStartTime);
			intent.setType("vnd.android.cursor.item/event");
			// These extras use the calendar provider's column keys, with start and end given in
			// epoch milliseconds.
			intent.putExtra("dtstart", lStartTime);
			intent.putExtra("dtend", lEndTime);
			intent.putExtra("title", title);
			intent.putExtra("eventLocation", location);
			intent.putExtra("description", body);

			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, including no app to handle the intent, is only logged. Nothing is
			// reported back to the page.
			String err = "Error creating calendar: " + e.getMessage();

			L.e("AdsMOGO SDK", "MOGORM createEvent err:" + err);
		}
	}

	@JavascriptInterface
	public void deactivate(String ad) {
		L.d("AdsMOGO SDK", "BubbleUtilityController deactivate: " + ad);
	}

	@JavascriptInterface
	public void deleteOldAds() {
		assetController.deleteOldAds();
	}

	public void init(float scalingFactor, String placementType, boolean isViewable) {
		String viewable;
		if (isViewable == true)
			viewable = "true";
		else
			viewable = "false";

		// The view's pixel position and size are divided by scalingFactor and truncated, so a
		// width of 720 with a factor of 2.0 reports 360. The literal is left open with a trailing
		// comma, and the supports array and closing brace are appended at the end.
		String injection = "window.mogoview.fireChangeEvent({ state: 'default', network: '"
				+ networkController.getNetwork() + "', size: " + displayController.getSize() + ", maxSize: "
				+ displayController.getMaxSize() + ", screenSize: " + displayController.getScreenSize()
				+ ", defaultPosition: { x:" + (int) (webView.getLeft() / scalingFactor) + ", y: "
				+ (int) (webView.getTop() / scalingFactor) + ", width: " + (int) (webView.getWidth() / scalingFactor)
				+ ", height: " + (int) (webView.getHeight() / scalingFactor) + " }" + ", orientation:"
				+ displayController.getOrientation() + ",viewable: " + viewable + ",placementType: '" + placementType
				+ "',";

		String supports = "supports: [ 'level-1', 'level-2', 'screen', 'orientation', 'network'";
		// 'location' is advertised only if the location controller allows it and coarse or fine
		// location permission is granted to the caller or to this app.
		boolean isAllowLocationServices = locationController.allowLocationServices()
				&& ((context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED)
				|| (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED));
		if (isAllowLocationServices) {
			supports += ", 'location'";
		}
		// This intent is never started. It exists only so resolveActivity can report whether an
		// activity accepts this send action and type.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("plain/text");
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { "111" });
		send.putExtra(Intent.EXTRA_SUBJECT, "222");
		send.putExtra(Intent.EXTRA_TEXT, "333");
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(send, 0) != null) {
			supports += ", 'email'";
		}
		// If an activity handles a tel: view, sms, phone and tel are all advertised together; SMS
		// handling is not checked separately.
		if (context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:")), 0) != null) {
			supports += ", 'sms', 'phone','tel'";
		}
		// These four capabilities are always advertised without any check.
		supports += ", 'storePicture'";
		supports += ", 'video'";
		supports += ", 'audio'";
		supports += ", 'map' ]";

		L.d("AdsMOGO SDK", "BubbleUtilityController getSupports: " + supports);

		injection += supports + " });";
		L.d("AdsMOGO SDK", "BubbleUtilityController init: injection: " + injection);
		webView.injectJavaScript(injection);
	}

	@JavascriptInterface
	public void makeCall(String number) {
		L.d("AdsMOGO SDK", "BubbleUtilityController makeCall: number: " + number);

		String url = null;
		// A null or empty number raises an error to the page and starts nothing. Any other text
		// goes into the tel: URI unchanged.
		if (!TextUtils.isEmpty(number)) {
			url = "tel:" + number;
		}
		if (url == null) {
			webView.raiseError("Bad Phone Number", "makeCall");
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// This flag is required when context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	@JavascriptInterface
	public void monitorDownloadInstallRun(String packageName, String appName, String d, String i, String r) {
		// Runs only when packageName and appName are both non-empty and at least one of d, i or r
		// is non-empty. Otherwise it returns silently. appName is sent under mogo_link.
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)
				&& (!TextUtils.isEmpty(d) || !TextUtils.isEmpty(i) || !TextUtils
				.isEmpty(r))) {
			try {
				Intent update = new Intent(context, UpdateService.class);
				update.putExtra("mogo_title", "APK");
				update.putExtra("mogo_link", appName);

				update.putExtra("durl", d);
				update.putExtra("iurl", i);
				update.putExtra("rurl", r);
				update.putExtra("pkg", packageName);
				context.startService(update);
			} catch (Exception e) {

				// Only a failure to start the service is reported to the page, not download or
				// install problems.
				webView.raiseError("Cannot start the download", "monitorDownloadInstallRun");
			}
		}
	}

	public void onShowFull() {
		// Not a bridge method; native code calls it to mark the ad viewable.
		String injection = "window.mogoview.fireChangeEvent({ viewable: true});";
		L.d("AdsMOGO SDK", "BubbleUtilityController onShowFull: injection: " + injection);
		webView.injectJavaScript(injection);
	}

	@JavascriptInterface
	public void sendMail(String recipient, String subject, String body) {
		L.d("AdsMOGO SDK", "BubbleUtilityController sendMail: recipient: " + recipient + " subject: "
				+ subject + " body: " + body);
		
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("plain/text");
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, body);
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Unlike createEvent, there is no try block here, so if no activity matches the intent the
		// exception leaves the bridge call.
		context.startActivity(send);
	}

	@JavascriptInterface
	public void sendSMS(String recipient, String body) {
		L.d("AdsMOGO SDK", "BubbleUtilityController sendSMS: recipient: " + recipient + " body: "
				+ body);

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("address", recipient);
		intent.putExtra("sms_body", body);
		// The mms-sms directory type sends the address and body extras to a messaging app.
		intent.setType("vnd.android-dir/mms-sms");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void setMaxSize(int width, int height) {
		displayController.setMaxSize(width, height);
	}

	@JavascriptInterface
	public void showAlert(String message) {
		L.e("AdsMOGO SDK", "BubbleUtilityController showAlert" + message);
	}

	@Override
	public void stopAllListeners() {
		// close all controllers
		try {
			// Children are stopped in order. An exception from one skips the ones after it and is
			// discarded.
			assetController.stopAllListeners();
			displayController.stopAllListeners();
			locationController.stopAllListeners();
			networkController.stopAllListeners();
			sensorController.stopAllListeners();
		} catch (Exception e) {
		}

	}

	@JavascriptInterface
	public void storePicture(final String url) {
		// Every call starts a new thread. The lock covers only creating and starting the thread,
		// not the download or decoding it then does with this controller.
		synchronized (this) {
			Thread thread = new StorePictureThread(this, url);
			thread.setName("[JavascriptInterface] storePicture");
			thread.start();
		}
	}
}
