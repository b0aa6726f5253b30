/*
 * Copies a classpath resource into a file under the app's private files dir "ad". It returns the
 * file's absolute path, or null on any failure; deleteOldAds empties that dir.
 */
package com.altedex.bubble.mriad.controller;

import android.content.Context;

import com.altedex.bubble.mriad.view.BubbleRMWebView;
import com.altedex.bubble.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies text resources of the library into the ad directory (files dir "ad") and empties it.
 */
public class BubbleAssetController extends BubbleController {

	public BubbleAssetController(BubbleRMWebView parentView, Context context) {
		super(parentView, context);
	}

	private File adDir() {
		return new File(context.getFilesDir(), "ad");
	}

	// jarSource: a classpath resource such as "/com/altedex/bubble/mriad/view/android_mraid.js"
	public String copyTextFromJarIntoAssetDir(String localFileName, String jarSource) {
		try {
			// getResourceAsStream treats a leading slash as a classpath-absolute path; a missing
			// resource gives null and so a null result.
			InputStream in = BubbleAssetController.class.getResourceAsStream(jarSource);
			if (in == null)
				return null;
			File file = new File(adDir(), localFileName);
			// Creates "ad" and any subdirectory named in localFileName before writing; an existing
			// file is overwritten.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "BubbleAssetController copy err:" + e);
			return null;
		}
	}

	public void deleteOldAds() {
		// listFiles gives null when the dir is missing, and then nothing happens. Only direct
		// entries are removed; a non-empty subdirectory stays, because File.delete cannot remove
		// it.
		File[] files = adDir().listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	@Override
	public void stopAllListeners() {
	}
}
