/*
 * Lists the host-facing events of a banner: init finished, ad received or failed, clicks and
 * closes. Every method must be implemented, so a host that ignores an event leaves that body
 * empty.
 */
package com.altedex.bubble.controller.listener;

/** What a banner (BubbleLayout) reports to the host app. */
public interface BubbleListener {
	void onCloseMogoDialog();

	void onInitFinish();

	/** The close button was pressed: true when the host handles the close itself. */
	boolean onCloseAd();

	/** A new ad of the named ad network is on screen. */
	void onReceiveAd(android.view.ViewGroup adView, String adName);

	/** No ration of the config gave an ad this round. */
	void onFailedReceiveAd();

	/** The ad of the named ad network was clicked. */
	void onClickAd(String adName);
}
