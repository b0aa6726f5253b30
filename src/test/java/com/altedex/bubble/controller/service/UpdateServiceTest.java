/*
 * Follows one APK download from start to finish. The utility builds the service intent, and the
 * update service fetches the file from the stub server into the app's external downloads folder
 * and calls the download tracking URL. A later package-added broadcast for the same package must
 * then produce the install tracking call.
 */
package com.altedex.bubble.controller.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;

import com.altedex.bubble.stub.StubServer;
import com.altedex.bubble.util.BubbleUtilTool;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Test
	public void downloadsTheApkAndCallsTheDownloadAndInstallTrackingUrls() throws Exception {
		StubServer stub = StubServer.start();
		byte[] apk = "apk bytes".getBytes("UTF-8");
		stub.serve("ads.example.test", "/app.apk", new StubServer.Answer(200, "application/vnd.android.package-archive", apk));
		// The third URL is passed empty, and only durl and iurl are checked.
		BubbleUtilTool.startDownloadService(0, "http://ads.example.test/app.apk", "App", RuntimeEnvironment.getApplication(),
				"com.example.app", "http://ads.example.test/iurl", "", "http://ads.example.test/durl");
		// Robolectric only records the started service, so the test pulls the intent and runs the
		// service itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);

		// The download tracker is awaited for up to 5000 ms, not checked at once, because the
		// fetch may finish on another thread.
		assertNotNull(stub.await("ads.example.test", "/durl", 5000));
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
		// Idling the main looper delivers the broadcast to any receiver the service registered.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(stub.await("ads.example.test", "/iurl", 5000));
	}
}
