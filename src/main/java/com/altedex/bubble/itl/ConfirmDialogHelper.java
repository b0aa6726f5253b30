/*
 * Builds and shows a confirm pop-up in code: an AlertDialog with the ad's title and button labels
 * around a vertical layout of logo and description. One shared helper serves as button and dismiss
 * listener for each dialog, so the single registered listener hears onShow after display,
 * onConfirm for the positive button only, and onClose on every dismissal. The logo is fetched on a
 * background thread and posted to its view.
 */
package com.altedex.bubble.itl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.bubble.util.L;

import java.io.InputStream;
import java.net.URL;

/**
 * The pop-up confirm ad: a dialog with title, logo, description and the ad's confirm and cancel
 * buttons. One shared instance; its listener hears shown, confirmed and closed (after confirm,
 * cancel or the back key).
 */
public class ConfirmDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	public interface ConfirmListener {
		public void onShow();

		public void onConfirm();

		public void onClose();
	}

	/**
	 * Created on the first getInstance call; the synchronized creation keeps two threads from
	 * making two helpers.
	 */
	private static ConfirmDialogHelper instance;
	private ConfirmListener listener;

	public static synchronized ConfirmDialogHelper getInstance() {
		if (instance == null) {
			instance = new ConfirmDialogHelper();
		}
		return instance;
	}

	/**
	 * Replaces any earlier listener, even for a dialog already open; null silences all three
	 * callbacks.
	 */
	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * logoH is the logo of high-density screens, logoL of the others.
	 */
	public void showDialog(Activity activity, String title, String logoH, String logoL, String desc,
			String confirm, String cancel) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		ImageView logo = new ImageView(activity);
		content.addView(logo);
		// Density above 1.5 picks logoH: a 2.0 screen gets logoH, while exactly 1.5 or 1.0 gets
		// logoL.
		loadImage(logo, activity.getResources().getDisplayMetrics().density > 1.5 ? logoH : logoL);
		TextView text = new TextView(activity);
		text.setText(desc);
		content.addView(text);
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(content)
				.setPositiveButton(confirm, this).setNegativeButton(cancel, this).create();
		dialog.setOnDismissListener(this);
		dialog.show();
		if (listener != null) {
			listener.onShow();
		}
	}

	/**
	 * Either button also dismisses the dialog, so a confirm gives onConfirm and then onClose,
	 * while cancel gives onClose alone.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
			listener.onConfirm();
		}
	}

	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onClose();
		}
	}

	/**
	 * Fetches an image off the main thread and sets it on the view when it arrives.
	 */
	public static void loadImage(final ImageView view, final String url) {
		// For a null or empty url no thread starts, and the view keeps whatever image it had.
		if (url == null || url.length() == 0) {
			return;
		}
		// Network reads are not allowed on Android's main thread, so each call gets its own
		// thread.
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A view may only be changed on its UI thread, so the bitmap is handed over by
					// post.
					view.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure, from a bad url to a broken stream, is only logged, and the view
					// stays without the new image.
					L.e("AdsMOGO SDK", "image load failed: " + url);
				}
			}
		}.start();
	}
}
