/*
 * Plain bean for one AxPxIxAxD ad: text, image, link and apk strings plus two int codes.
 */
package com.altedex.bubble.model.obj;

/** One ad of the api server of APIAdapter. */
public class AxPxIxAxD {
	/**
	 * Public as well as wrapped by getId and setId, so it can be written either way.
	 */
	public String id;
	private String text;
	private String img;
	private String link_Url;
	private String apk;
	/**
	 * Both int codes read 0 until set; link_Type has a setter only.
	 */
	private int type;
	private int link_Type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink_Url() {
		return link_Url;
	}

	public void setLink_Url(String link_Url) {
		this.link_Url = link_Url;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLink_Type(int link_Type) {
		this.link_Type = link_Type;
	}
}
