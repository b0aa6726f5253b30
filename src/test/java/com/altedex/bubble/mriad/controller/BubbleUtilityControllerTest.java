/*
 * Exercises the JavaScript bridges a rich-media web view registers, taken from Robolectric's
 * shadow by their bridge names instead of through a page. Each test calls bridge methods directly
 * and checks their effects. These are the activities and services started for calls, downloads and
 * calendar events, and the javascript: URL the controller loads back into the page for init data,
 * errors and sensor changes. For a stored picture, the effect is an insert into the content
 * resolver.
 */
package com.altedex.bubble.mriad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.altedex.bubble.AdHost;
import com.altedex.bubble.controller.service.UpdateService;
import com.altedex.bubble.mriad.listeners.BubbleRMWebViewListener;
import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BubbleUtilityControllerTest {

	private Activity activity;
	private BubbleRMWebView view;
	private ShadowWebView shadow;
	private BubbleUtilityController utility;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener ignores every callback, because the tests look only at what the bridges do.
		view = new BubbleRMWebView(activity, new BubbleRMWebViewListener() {
			public void onReady() {}
			public void onFail() {}
			public void onOpen(String url) {}
			public void onClose() {}
		}, true);
		shadow = shadowOf(view);
		// Fetching the bridge by its registered name lets the tests call it the way the page's
		// script would.
		utility = (BubbleUtilityController) shadow.getJavascriptInterface("ADSMOGOUtilityControllerBridge");
	}

	private String injected() {
		// Idling first makes sure any load posted to the main looper has run before the last
		// loaded URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadow.getLastLoadedUrl();
	}

	@Test
	public void bridgeCallsStartCallAndDownload() {
		ShadowActivity activityShadow = shadowOf(activity);
		utility.makeCall("10086");
		// makeCall starts an activity with a tel: URI built from the number.
		assertEquals("tel:10086", activityShadow.getNextStartedActivity().getDataString());

		utility.monitorDownloadInstallRun("com.example.game", "http://ads.example.test/game.apk", "http://d", "", "");
		Intent update = activityShadow.getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// The download starts the update service with the APK URL under the mogo_link extra.
		assertEquals("http://ads.example.test/game.apk", update.getStringExtra("mogo_link"));
	}

	@Test
	public void badCallsReportErrorOrStartNothing() {
		utility.makeCall("");
		// An empty number is not dialled. Instead the page's error event fires with the message
		// and the method name.
		assertEquals("javascript:window.mogoview.fireErrorEvent('Bad Phone Number', 'makeCall');", injected());
		utility.monitorDownloadInstallRun("com.example.game", "http://ads.example.test/game.apk", "", null, "");
		// With a null fourth argument, neither a service nor an activity is started.
		assertNull(shadowOf(activity).getNextStartedService());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void calendarEventTakesThePageDates() throws Exception {
		// The two values are in yyyyMMddHHmm format and one hour apart, so dtend must be dtstart
		// plus 3600000 ms.
		utility.createEvent("201301021530", "201301021630", "Sale", "Half price", "Shop");
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		// The expected start is parsed with the same pattern in the JVM's default time zone.
		long start = new java.text.SimpleDateFormat("yyyyMMddHHmm").parse("201301021530").getTime();
		assertEquals(start, event.getLongExtra("dtstart", 0));
		assertEquals(start + 3600000, event.getLongExtra("dtend", 0));
	}

	@Test
	public void initReportsMaxSizeNetworkAndLocationOnlyWithPermission() {
		utility.setMaxSize(300, 250);
		// With no active network, init reports network 'offline'.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		utility.init(1f, "inline", true);
		String init = injected();
		// The view's size shows as 0 by 0 here, while maxSize echoes setMaxSize(300, 250).
		assertTrue(init, init.contains("network: 'offline', size: { width: 0, height: 0}, maxSize: { width: 300, height: 250}"));
		assertFalse(init, init.contains("'location'"));

		// Without a location permission the init data leaves out 'location'. Granting coarse
		// location adds it on the next init.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		utility.init(1f, "inline", true);
		assertTrue(injected().contains("'location'"));
	}

	@Test
	public void storePictureSavesTheImageOrReportsTheError() throws Exception {
		StubServer server = StubServer.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.serve("ads.example.test", "/pic.png", new StubServer.Answer(200, "image/png", png.toByteArray()));

		utility.storePicture("http://ads.example.test/pic.png");
		// The save completes later, so the test polls until the resolver records an insert, then
		// expects exactly one.
		AdHost.idleUntil(() -> !shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

		// A path the server was never told to serve makes storePicture report 'Picture not stored'
		// to the page.
		utility.storePicture("http://ads.example.test/missing.png");
		// String.valueOf keeps the poll from failing when no URL has been loaded yet.
		AdHost.idleUntil(() -> String.valueOf(shadow.getLastLoadedUrl()).contains("fireErrorEvent"));
		assertEquals("javascript:window.mogoview.fireErrorEvent('Picture not stored', 'storePicture');",
				shadow.getLastLoadedUrl());
	}

	@Test
	public void sensorEventsReachThePageUntilTheViewGoes() {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accel);
		sensors.addSensor(magnetic);
		BubbleSensorController sensor = (BubbleSensorController) shadow
				.getJavascriptInterface("ADSMOGOSensorControllerBridge");

		sensor.startTiltListener();
		// Tilt passes the accelerometer's x, y and z as strings: 1, 2, 9 become "1.0", "2.0",
		// "9.0".
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 1f, 2f, 9f }).build());
		assertEquals("javascript:window.mogoview.fireChangeEvent({ tilt: { x : \"1.0\", y : \"2.0\", z : \"9.0\"}})",
				injected());

		// Tilt is stopped first so the last injected URL is the shake event. An x of 30 is the
		// jolt this test uses to trigger a shake.
		sensor.stopTiltListener();
		sensor.startShakeListener();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 30f, 0f, 9f }).build());
		assertEquals("javascript:window.mogoview.fireShakeEvent();", injected());

		sensor.startHeadingListener();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 0f, -20f, -40f }).build());
		// Heading uses the magnetic sensor. Only the prefix is checked because the angle is
		// computed.
		assertTrue(injected().startsWith("javascript:window.mogoview.fireChangeEvent({ heading: "));

		// Clearing the view must leave the sensor manager with no listeners.
		view.clearView();
		assertTrue(sensors.getListeners().isEmpty());
	}
}
