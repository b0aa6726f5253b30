/*
 * Builds the first-click count address of a two-click ad when constructed, then GETs it when the
 * thread runs. One constructor serves S2S ads and one serves custom ads.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.controller.BubbleNetWorkHelper;

/**
 * Counts the first tap of a two-click ad: a GET of
 * http://imp.&lt;second&gt;&lt;third&gt;/pclk/&lt;appid&gt;/&lt;sid or custom ad id&gt;/&lt;type&gt;/2?cp=&lt;x&gt;,&lt;y&gt;.
 */
class TwoClickCountThread extends Thread {
	private final String url;

	TwoClickCountThread(BubbleS2sAdapter adapter, int x, int y) {
		// The format gets appid, the ad's sid, the ration type, the click step "2" and the tap
		// point. A tap at x 120, y 45 gives the point text "120,45".
		url = String.format(adapter.buildImpressionUrl(), adapter.configCenter.getAppid(), adapter.adInfo.getSid(),
				adapter.getRation().type, "2", x + "," + y);
	}

	TwoClickCountThread(PublicCustomAdapter adapter, int x, int y) {
		// Custom ads put their cid where S2S ads put the sid; the rest of the address is built the
		// same way.
		url = String.format(PublicCustomAdapter.buildImpressionUrl(adapter), adapter.configCenter.getAppid(),
				adapter.custom.cid, adapter.getRation().type, "2", x + "," + y);
	}

	public void run() {
		// The answer is ignored, so a failed count is lost.
		new BubbleNetWorkHelper().getContentByGetType(url);
	}
}
