/*
 * Plain bean for one AXdXwXo ad: click, id, type and url text plus two arrays of beacon urls, all
 * null until set.
 */
package com.altedex.bubble.model.obj;

/** One ad of the outside server of AXdXwXoApiAdapter. */
public class AXdXwXo {
	private String actiontype;
	private String adclickinfo;
	private String adid;
	private String adtype;
	private String adurl;
	private String chargeurl;
	/**
	 * The arrays are kept by reference: the setter stores the caller's array and the getter hands
	 * back that same array, so changes through either are seen by both.
	 */
	private String[] showbeaconurl;
	private String[] beaconurl;

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getAdclickinfo() {
		return adclickinfo;
	}

	public void setAdclickinfo(String adclickinfo) {
		this.adclickinfo = adclickinfo;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * adtype has a setter only.
	 */
	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getChargeurl() {
		return chargeurl;
	}

	public void setChargeurl(String chargeurl) {
		this.chargeurl = chargeurl;
	}

	public String[] getShowbeaconurl() {
		return showbeaconurl;
	}

	public void setShowbeaconurl(String[] showbeaconurl) {
		this.showbeaconurl = showbeaconurl;
	}

	public String[] getBeaconurl() {
		return beaconurl;
	}

	public void setBeaconurl(String[] beaconurl) {
		this.beaconurl = beaconurl;
	}
}
