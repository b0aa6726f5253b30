/*
 * Plain bean for one AXdXuXu ad: twelve private text fields with accessors, each null until its
 * setter runs, with no logic or checks on the values.
 */
package com.altedex.bubble.model.obj;

/** One ad of the outside server of AXdXuXuAdapter. */
public class AXdXuXu {
	/**
	 * Request and ad ids, display fields and fee fields; none is validated, so an empty or null
	 * value passes straight through.
	 */
	private String reqid;
	private String showtype;
	private String adid;
	private String feecode;
	private String feetype;
	private String clicktype;
	private String clickcontent;
	private String text;
	private String subtext;
	private String icon;
	private String bg;
	private String pic;

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * feecode, feetype and subtext have setters but no getters, so outside code can store them yet
	 * not read them back.
	 */
	public void setFeecode(String feecode) {
		this.feecode = feecode;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	/**
	 * clicktype and clickcontent are stored separately; this class does not tie one to the other.
	 */
	public String getClicktype() {
		return clicktype;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public String getClickcontent() {
		return clickcontent;
	}

	public void setClickcontent(String clickcontent) {
		this.clickcontent = clickcontent;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
