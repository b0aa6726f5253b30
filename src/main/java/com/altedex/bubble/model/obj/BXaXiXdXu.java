/*
 * Plain bean for one BXaXiXdXu ad: seven text fields and an int act, each written by its setter.
 */
package com.altedex.bubble.model.obj;

/** One ad of the outside server of BaiDuInterstitialApiAdapter. */
public class BXaXiXdXu {
	private String type;
	private String curl;
	private String picurl;
	private String clklogurl;
	private String appName;
	/**
	 * monC and monS are separate text fields with a getter and setter each; nothing here checks or
	 * combines them.
	 */
	private String monC;
	private String monS;
	/**
	 * Reads 0 until setAct runs; appName, by contrast, has a setter but no getter.
	 */
	private int act;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getClklogurl() {
		return clklogurl;
	}

	public void setClklogurl(String clklogurl) {
		this.clklogurl = clklogurl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getMonC() {
		return monC;
	}

	public void setMonC(String monC) {
		this.monC = monC;
	}

	public String getMonS() {
		return monS;
	}

	public void setMonS(String monS) {
		this.monS = monS;
	}

	public int getAct() {
		return act;
	}

	public void setAct(int act) {
		this.act = act;
	}
}
