package com.altedex.bubble.itl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counting data of one interstitial request round: the rations tried ("nid_type") and the
 * tracker lists and S2S values of the ad that succeeded.
 */
public class BubbleInterstitialCount {
	private HashMap<String, String> nidAndType = new HashMap<String, String>();
	private ArrayList<String> impList;
	private ArrayList<String> clickList;
	private String s2sSid;
	private String s2sKey;
	private String s2sType;

	public HashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public ArrayList<String> getImpList() {
		return impList;
	}

	public void setImpList(ArrayList impList) {
		this.impList = impList;
	}

	public ArrayList<String> getClickList() {
		return clickList;
	}

	public void setClickList(ArrayList clickList) {
		this.clickList = clickList;
	}

	public String getS2sSid() {
		return s2sSid;
	}

	public void setS2sSid(String s2sSid) {
		this.s2sSid = s2sSid;
	}

	public String getS2sKey() {
		return s2sKey;
	}

	public void setS2sKey(String s2sKey) {
		this.s2sKey = s2sKey;
	}

	public String getS2sType() {
		return s2sType;
	}

	public void setS2sType(String s2sType) {
		this.s2sType = s2sType;
	}

	/**
	 * Drops the values of the previous ad before the next adapter runs.
	 */
	public void clearAd() {
		impList = null;
		clickList = null;
		s2sSid = null;
		s2sKey = null;
		s2sType = null;
	}
}
