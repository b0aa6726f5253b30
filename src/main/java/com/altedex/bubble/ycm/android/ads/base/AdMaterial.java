/*
 * Holds an ad's material object and turns it into a page. Image and video content is a URL wrapped
 * in a full-size element; any other type, including unknown ones, is treated as ready markup.
 * Missing keys default to type html, empty strings and zero sizes.
 */
package com.altedex.bubble.ycm.android.ads.base;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * What an ad shows: its kind ("html", "image" or "video"), content (markup or a URL), size in dp,
 * whether its landing page is transparent, and its target (landing page URL).
 */
public class AdMaterial {

	private String type;
	private String content;
	private int width;
	private int height;
	private boolean trans;
	private String target;

	AdMaterial(JSONObject json) {
		type = json.optString("type", "html");
		content = json.optString("content");
		width = json.optInt("width");
		height = json.optInt("height");
		trans = json.optBoolean("trans");
		target = json.optString("target");
	}

	public String getContent() {
		return content;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isTrans() {
		return trans;
	}

	public String getTarget() {
		return target;
	}

	/** The page a web view shows for this material. */
	public String toHtml() {
		if ("image".equals(type)) {
			// htmlEncode escapes quotes and ampersands in the URL so it cannot end the src
			// attribute early; e.g. a&b becomes a&amp;b.
			return "<html><body style=\"margin:0\"><img src=\"" + TextUtils.htmlEncode(content)
					+ "\" style=\"width:100%;height:100%\"/></body></html>";
		}
		if ("video".equals(type)) {
			return "<html><body style=\"margin:0\"><video src=\"" + TextUtils.htmlEncode(content)
					+ "\" autoplay style=\"width:100%;height:100%\"></video></body></html>";
		}
		return content;
	}
}
