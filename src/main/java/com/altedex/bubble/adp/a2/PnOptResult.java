/*
 * A plain holder: both fields start null and keep whatever the setters last stored; no parsing or
 * checks happen here.
 */
package com.altedex.bubble.adp.a2;

/**
 * The pn (package name) and opt (option) tags of an S2S banner or interstitial answer, read before the answer itself.
 */
class PnOptResult {
	private String pn;
	private String opt;

	String getPn() {
		return pn;
	}

	void setPn(String pn) {
		this.pn = pn;
	}

	String getOpt() {
		return opt;
	}

	void setOpt(String opt) {
		this.opt = opt;
	}
}
