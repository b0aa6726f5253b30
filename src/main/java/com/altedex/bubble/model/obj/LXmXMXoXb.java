/*
 * Plain bean for one LXmXMXoXb ad: status code and type ints, click, image and text strings, and a
 * Vector of beacon urls.
 */
package com.altedex.bubble.model.obj;

import java.util.Vector;

/** One ad of the outside server of the LXmXMXoXb adapters. */
public class LXmXMXoXb {
	/**
	 * Both ints read 0 until set.
	 */
	private int statuscode;
	private int type;
	private String clickurl;
	private String imgurl;
	private String txt;
	private Vector<String> beacon;

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public Vector<String> getBeacon() {
		return beacon;
	}

	/**
	 * Keeps the caller's Vector itself, so later changes to it show through getBeacon; null is
	 * stored as well.
	 */
	public void setBeacon(Vector<String> beacon) {
		this.beacon = beacon;
	}
}
