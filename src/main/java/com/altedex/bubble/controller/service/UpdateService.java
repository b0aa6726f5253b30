/*
 * Downloads APKs for ads and offers to install them. A plain start downloads on a worker thread.
 * When the download ends, the service posts a notification whose tap returns here as
 * ACTION_INSTALL, records the package in waiting if install or run tracking was asked for, and may
 * install at once. The installer's result returns as ACTION_INSTALL_STATUS, which opens the
 * system's confirm screen, and the package-added receiver from onCreate fires the install and run
 * tracking. downloads and waiting together decide when the service stops, and both change only
 * under the service's lock.
 */
package com.altedex.bubble.controller.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.util.BubbleUtilTool;
import com.altedex.bubble.util.L;

/**
 * Downloads the APK at the extra "mogo_link" into the app's download folder and offers its install: a notification
 * titled "mogo_title" opens the installer when tapped, and a non-zero "promptInstall" opens it at once. Tracking URLs
 * are fetched with a GET: "durl" when the download ends, "iurl" when the package ("pkg", else the APK's own) is
 * installed, and "rurl" when it is first run (the service starts it right after the install).
 */
public class UpdateService extends Service {
	/**
	 * These are the actions of intents the service sends to itself; an intent with any other
	 * action starts a download.
	 */
	private static final String ACTION_INSTALL = "com.altedex.bubble.UPDATE_INSTALL";
	private static final String ACTION_INSTALL_STATUS = "com.altedex.bubble.UPDATE_INSTALL_STATUS";
	private static final String CHANNEL = "mogo_download";

	/**
	 * Counts downloads still running: raised before the worker starts and lowered under the lock
	 * when it ends.
	 */
	private int downloads;
	private int lastStartId;
	/**
	 * The install PendingIntent's request code is the value showNotification is about to take, so
	 * each notification's intent stays distinct despite FLAG_UPDATE_CURRENT.
	 */
	private int notificationId;
	/** Package name -> its {iurl, rurl}, for packages downloaded and not installed yet. */
	private final HashMap<String, String[]> waiting = new HashMap<String, String[]>();
	private BroadcastReceiver packageReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		packageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getData() != null) {
					// For data "package:com.a" the scheme-specific part is "com.a".
					packageInstalled(intent.getData().getSchemeSpecificPart());
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// API 33 added the flag form of registerReceiver, and the older call is used below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(packageReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver lives only as long as the service, so a package added after the service
		// stopped is not tracked.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		// A null intent carries nothing to do.
		if (intent == null) {
			stopIfDone();
		} else if (ACTION_INSTALL.equals(intent.getAction())) {
			install(intent.getStringExtra("path"));
			stopIfDone();
		} else if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
			// EXTRA_INTENT holds the confirm screen that the installer hands back.
			Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			// Only STATUS_PENDING_USER_ACTION opens the screen; any other status only lets the
			// service stop.
			if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION
					&& confirm != null) {
				// A service has no task, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(confirm);
			}
			stopIfDone();
		} else {
			// No stop check here: startDownload runs it itself on an empty link, and the worker
			// runs it when the download ends.
			startDownload(intent);
		}
		return START_NOT_STICKY;
	}

	private synchronized void startDownload(Intent intent) {
		final String link = intent.getStringExtra("mogo_link");
		final String title = intent.getStringExtra("mogo_title");
		final int promptInstall = intent.getIntExtra("promptInstall", 0);
		final String durl = intent.getStringExtra("durl");
		final String iurl = intent.getStringExtra("iurl");
		final String rurl = intent.getStringExtra("rurl");
		final String pkg = intent.getStringExtra("pkg");
		if (TextUtils.isEmpty(link)) {
			stopIfDone();
			return;
		}
		// Counted before the worker starts and under the lock, so a stop check from another start
		// cannot stop the service mid-download.
		downloads++;
		new Thread() {
			@Override
			public void run() {
				String path = download(link);
				// Taking the service lock orders this bookkeeping with packageInstalled,
				// startDownload and stopIfDone.
				synchronized (UpdateService.this) {
					downloads--;
					if (path != null) {
						downloaded(path, title, promptInstall, durl, iurl, rurl, pkg);
					} else {
						showNotification(title, "下载失败", null);
					}
					stopIfDone();
				}
			}
		}.start();
	}

	/** GET link into the download folder; the file's path, or null when it failed. */
	private String download(String link) {
		// App-specific external storage needs no permission; when it is unavailable (null),
		// internal files are used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// The name comes from the link's last path segment, e.g. ".../app/Game" gives "Game.apk",
		// and a link without a path gives "download.apk". Two links with the same last segment
		// write to the same file.
		String name = Uri.parse(link).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "download";
		}
		if (!name.endsWith(".apk")) {
			name += ".apk";
		}
		File file = new File(dir, name);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Only 200 counts as success, so a redirect that HttpURLConnection does not follow,
			// such as http to https, ends up here.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.e("AdsMOGO SDK", "download " + link + " status " + connection.getResponseCode());
				return null;
			}
			copy(connection.getInputStream(), new FileOutputStream(file));
			L.i("AdsMOGO SDK", "downloaded " + link + " to " + file);
			return file.getPath();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "download " + link + " failed", e);
			// A partly written file is removed so it is never offered for install.
			file.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void downloaded(String path, String title, int promptInstall, String durl, String iurl, String rurl,
			String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			// Without a pkg extra the package name is read from the APK itself; if that also gives
			// nothing, no tracking is kept.
			pkg = BubbleUtilTool.getApkPackageName(this, path);
		}
		// Only packages with something to track are waited for, because each entry keeps the
		// service alive until that package is added.
		if (!TextUtils.isEmpty(pkg) && (!TextUtils.isEmpty(iurl) || !TextUtils.isEmpty(rurl))) {
			waiting.put(pkg, new String[] { iurl, rurl });
		}
		// Tapping the notification comes back to this service as ACTION_INSTALL, carrying the file
		// path.
		Intent install = new Intent(this, UpdateService.class).setAction(ACTION_INSTALL).putExtra("path", path);
		showNotification(title, "下载完成，点击安装", PendingIntent.getService(this, notificationId, install,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// durl is hit once the file is on disk, before any install.
		track(durl);
		if (promptInstall != 0) {
			install(path);
		}
	}

	private synchronized void packageInstalled(String pkg) {
		// remove makes the tracking fire only once per download; an added package that was not
		// downloaded here finds nothing.
		String[] urls = waiting.remove(pkg);
		if (urls != null) {
			track(urls[0]);
			if (!TextUtils.isEmpty(urls[1])) {
				// rurl is hit only when the package has a launch intent and the app was started.
				Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
				if (launch != null) {
					launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launch);
					track(urls[1]);
				}
			}
			// The stop check runs only when this package was one being waited for.
			stopIfDone();
		}
	}

	/** Hands the APK to the system's installer, which asks the user (ACTION_INSTALL_STATUS). */
	private void install(String path) {
		try {
			PackageInstaller installer = getPackageManager().getPackageInstaller();
			// MODE_FULL_INSTALL means the session holds a whole APK.
			int id = installer.createSession(new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = installer.openSession(id);
			File file = new File(path);
			// The APK is written as one entry named "apk" with its known length.
			OutputStream out = session.openWrite("apk", 0, file.length());
			copy(new FileInputStream(file), out);
			Intent status = new Intent(this, UpdateService.class).setAction(ACTION_INSTALL_STATUS);
			// The status intent is mutable so the installer can add its status extras, and the
			// session id as request code keeps sessions from overwriting each other.
			session.commit(PendingIntent.getService(this, id, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
			session.close();
		} catch (Exception e) {
			// Failures are only logged; the notification still allows a later attempt.
			L.e("AdsMOGO SDK", "install " + path + " failed", e);
		}
	}

	private void showNotification(String title, String text, PendingIntent open) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist from API 26; creating the same channel id on every notification is
			// allowed.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// A platform drawable keeps the notification free of the host app's resources.
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(text)
				.setAutoCancel(true);
		if (open != null) {
			builder.setContentIntent(open);
		}
		// Post-increment gives each notification a new id, so notifications never replace one
		// another.
		manager.notify(notificationId++, builder.build());
	}

	/** GET of a tracking URL on a worker thread; the answer is not read. */
	private static void track(final String url) {
		// Null or empty URLs are skipped, so a missing tracking extra starts no thread.
		if (!TextUtils.isEmpty(url)) {
			new Thread() {
				@Override
				public void run() {
					new BubbleNetWorkHelper().getContentByGetType(url);
				}
			}.start();
		}
	}

	private synchronized void stopIfDone() {
		// The service stops only when no download runs and no package is waited for, and it passes
		// the last start id to stopSelf.
		if (downloads == 0 && waiting.isEmpty()) {
			stopSelf(lastStartId);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at end of stream, so n is the byte count to write on each pass.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}
}
