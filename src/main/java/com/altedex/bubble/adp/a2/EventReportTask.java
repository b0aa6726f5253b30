/*
 * Runnable that sends one GET to an event URL built when the runnable is created.
 */
package com.altedex.bubble.adp.a2;

import com.altedex.bubble.adp.BubbleAdapter;
import com.altedex.bubble.controller.BubbleNetWorkHelper;

/** APIAdapter's event (type "2" is the click): GET of its event URL for the app and the ad's session id. */
class EventReportTask implements Runnable {
	private final String url;

	EventReportTask(APIAdapter adapter, String type, String adUrl, String sid) {
		// adUrl is not used. Only type, the encoded app id and the encoded sid fill
		// eventUrlFormat, in that order.
		url = String.format(APIAdapter.eventUrlFormat, type, AdRequestTask.encode(adapter.configCenter.getAppid()),
				AdRequestTask.encode(sid));
	}

	public void run() {
		new BubbleNetWorkHelper(BubbleAdapter.TIMEOUT_TIME).getContentByGetType(url);
	}
}
