/*
 * Each callback goes straight to the adapter. A confirm passes adData's clk to the static clickAd,
 * so adData must be set before the dialog can be confirmed. A close passes false to
 * sendInterstitialCloseed.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.itl.ConfirmDialogHelper;

/** The pop-up S2S ad: shown, confirmed (its clk link is the click) and closed reach the adapter. */
class PopupAdListener implements ConfirmDialogHelper.ConfirmListener {
	private final BubbleItlAdapter adapter;

	PopupAdListener(BubbleItlAdapter adapter) {
		this.adapter = adapter;
	}

	public void onShow() {
		adapter.sendInterstitialShowSucceed();
	}

	public void onConfirm() {
		BubbleItlAdapter.clickAd(adapter, adapter.adData.getClk());
	}

	public void onClose() {
		adapter.sendInterstitialCloseed(false);
	}
}
