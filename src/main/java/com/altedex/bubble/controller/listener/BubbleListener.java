package com.altedex.bubble.controller.listener;

/** What a banner (BubbleLayout) reports to the host app. */
public interface BubbleListener {
	void onCloseMogoDialog();

	void onInitFinish();

	/** The close button was pressed: true when the host handles the close itself. */
	boolean onCloseAd();
}
