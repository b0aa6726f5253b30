/*
 * Plain bean for one MXoXbXFXoXx ad with four text fields (type, html, click type and click url),
 * each null until set and stored unchecked.
 */
package com.altedex.bubble.model.obj;

/** One ad of the outside server of MobFoxBannerApiAdapter. */
public class MXoXbXFXoXx {
	private String type;
	private String htmlString;
	private String clicktype;
	private String clickurl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHtmlString() {
		return htmlString;
	}

	/**
	 * The html is kept as one string; nothing here escapes or checks it.
	 */
	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}

	public String getClicktype() {
		return clicktype;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
}
