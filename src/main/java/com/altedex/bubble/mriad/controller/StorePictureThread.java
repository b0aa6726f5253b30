/*
 * Runs off the main thread to download the image at a URL through the utility controller, decode
 * it and insert it into the device's image media store. Every failure, from a null stream or a
 * failed decode to an exception, leaves stored null, and that raises a storePicture error event in
 * the page.
 */
package com.altedex.bubble.mriad.controller;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.altedex.bubble.util.L;

import java.io.InputStream;

/**
 * Fetches the picture the page asked to store and saves it in the gallery, or reports the error to the page.
 */
class StorePictureThread extends Thread {

	private final BubbleUtilityController controller;
	private final String url;

	StorePictureThread(BubbleUtilityController controller, String url) {
		this.controller = controller;
		this.url = url;
	}

	@Override
	public void run() {
		String stored = null;
		try {
			InputStream stream = controller.openHttpStream(url);
			Bitmap bitmap = stream == null ? null : controller.decodeBitmap(stream);
			if (bitmap != null)
				stored = MediaStore.Images.Media.insertImage(controller.context.getContentResolver(), bitmap,
						"AdsMOGO", url);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "StorePictureThread err:" + e);
		}
		L.d("AdsMOGO SDK", "StorePictureThread stored: " + stored);
		// insertImage gives back the new item's URI string, or null when it stored nothing, so
		// this one check covers every failure path.
		if (stored == null)
			controller.webView.raiseError("Picture not stored", "storePicture");
	}
}
