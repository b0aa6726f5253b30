/*
 * Sends the impression and click reports of one request round through a single send path. The
 * third-party URLs in impList or clickList are requested first, then the library's own report is
 * sent. The URL lists and the domain are set before counting, and a round's counts use whatever
 * they hold at that moment.
 */
package com.altedex.bubble.controller.count;

import com.altedex.bubble.controller.BubbleNetWorkHelper;
import com.altedex.bubble.model.obj.Ration;
import com.altedex.bubble.util.BubbleRequestDomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counting data of one request round. Count protocol: on an impression (click) each URL of
 * impList (clickList) is requested with a GET, then one report goes to
 * http://imp.&lt;second domain&gt;&lt;third domain&gt;/imp (/clk) ?appid=&lt;appid&gt;&amp;nid=&lt;ration nid&gt;&amp;type=&lt;ration type&gt;.
 * Both run on the caller's thread.
 */
public class AdsCount {

	private final HashMap<String, String> nidAndType = new HashMap<String, String>();
	private ArrayList impList;
	private ArrayList clickList;
	private String thirdDomain;
	private String s2sSid;
	private String s2sKey;
	private String s2sType;

	public void countImpression(String appid, Ration ration) {
		send(impList, "imp", appid, ration);
	}

	public void countClick(String appid, Ration ration) {
		send(clickList, "clk", appid, ration);
	}

	private void send(ArrayList urls, String action, String appid, Ration ration) {
		BubbleNetWorkHelper helper = new BubbleNetWorkHelper();
		// A null list skips the third-party hits. Entries are cast to String, so the lists must
		// hold only strings.
		for (int i = 0; urls != null && i < urls.size(); i++) {
			helper.getContentByGetType((String) urls.get(i));
		}
		String third = thirdDomain != null ? thirdDomain : BubbleRequestDomain.getThirdDomain();
		// The ration's nid and type go into the query as they are, without encoding.
		helper.getContentByGetType("http://imp." + BubbleRequestDomain.getSecondDomain() + third + "/" + action
				+ "?appid=" + appid + "&nid=" + ration.nid + "&type=" + ration.type);
	}

	public HashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public void setImpList(ArrayList impList) {
		this.impList = impList;
	}

	public void setClickList(ArrayList clickList) {
		this.clickList = clickList;
	}

	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public void setS2sSid(String s2sSid) {
		this.s2sSid = s2sSid;
	}

	public void setS2sKey(String s2sKey) {
		this.s2sKey = s2sKey;
	}

	public void setS2sType(String s2sType) {
		this.s2sType = s2sType;
	}
}
