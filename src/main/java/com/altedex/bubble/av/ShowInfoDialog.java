/*
 * Builds an AlertDialog whose view is a vertical column: the icon, the description, then a row of
 * screenshots that scrolls sideways. The app name is the title. The same object listens to both
 * buttons and to dismissal. Only the positive button does work: it takes the adapter's current
 * CustomAdData, starts the download with it, then reports through the adapter. Any way the dialog
 * closes (button, back key or outside touch) ends in onDismiss.
 */
package com.altedex.bubble.av;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.bubble.adp.a2.PublicCustomSuperAdapter;
import com.altedex.bubble.itl.BubbleConfigInterface;
import com.altedex.bubble.itl.ConfirmDialogHelper;
import com.altedex.bubble.model.obj.CustomAdData;
import com.altedex.bubble.util.BubbleUtilTool;

import java.util.List;
import java.util.Locale;

/**
 * The app card of a custom download ad: icon, name, description and screenshots, with a download
 * and a close button. Download starts the download, counts the click (unless the page counts) and
 * records the install check; when the card goes, a banner's host hears onCloseMogoDialog.
 */
public class ShowInfoDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	private final BubbleConfigInterface layout;
	private final Activity activity;
	private final String iconLink, appName, appDes, link;
	private final List imageUrlList;
	private final boolean landscape, isJsCount;
	private final PublicCustomSuperAdapter adapter;

	/** layout is the banner's BubbleLayout, or the interstitial's BubbleInterstitial. */
	public ShowInfoDialog(int type, String cid, BubbleConfigInterface layout, Activity activity, String iconLink,
			String appName, String appDes, List imageUrlList, String link, boolean landscape,
			PublicCustomSuperAdapter adapter, boolean isJsCount) {
		this.layout = layout;
		this.activity = activity;
		this.iconLink = iconLink;
		this.appName = appName;
		this.appDes = appDes;
		this.imageUrlList = imageUrlList;
		this.link = link;
		this.landscape = landscape;
		this.adapter = adapter;
		this.isJsCount = isJsCount;
	}

	public void show() {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		ImageView icon = new ImageView(activity);
		content.addView(icon);
		ConfirmDialogHelper.loadImage(icon, iconLink);
		TextView des = new TextView(activity);
		des.setText(appDes);
		content.addView(des);
		LinearLayout shots = new LinearLayout(activity);
		// Converts dp to pixels: 120 dp in landscape, 200 dp otherwise. On a screen of density
		// 2.0, portrait gives 400 px. Each shot's width wraps its image.
		int height = (int) (activity.getResources().getDisplayMetrics().density * (landscape ? 120 : 200));
		// A null list gives an empty row instead of an exception. Each entry is cast to String.
		for (int i = 0; imageUrlList != null && i < imageUrlList.size(); i++) {
			ImageView shot = new ImageView(activity);
			shots.addView(shot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
			ConfirmDialogHelper.loadImage(shot, (String) imageUrlList.get(i));
		}
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.addView(shots);
		content.addView(scroll);
		// Only the language of the default locale decides the labels. Any zh locale gets the
		// Chinese labels; every other locale gets English.
		boolean zh = Locale.getDefault().getLanguage().equals("zh");
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(appName).setView(content)
				.setPositiveButton(zh ? "下载" : "Download", this).setNegativeButton(zh ? "关闭" : "Close", this).create();
		// Set on the built dialog, so it covers every way of closing and not only the two buttons.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// The negative button needs no code here: the dialog closes itself and onDismiss follows.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			CustomAdData ad = adapter.getCustomAd();
			BubbleUtilTool.startDownloadService(ad.promptInstall, link, appName, activity, ad.cpapkg, ad.cpaiurl,
					ad.cparurl, ad.cpadurl);
			// Whether or not the click is counted here, onAdHide always runs after the download
			// has started.
			if (!isJsCount) {
				adapter.onAdReady();
			}
			adapter.onAdHide();
		}
	}

	public void onDismiss(DialogInterface dialog) {
		// Only a banner host is told; an interstitial layout gets nothing on dismissal.
		if (layout instanceof BubbleLayout) {
			((BubbleLayout) layout).notifyCloseDialog();
		}
	}
}
