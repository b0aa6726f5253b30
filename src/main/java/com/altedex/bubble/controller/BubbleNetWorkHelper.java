/*
 * Opens one connection per call, with the same timeout for connecting and reading: 20000 ms unless
 * the constructor is given another. Callers get only text or null, never an exception.
 */
package com.altedex.bubble.controller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.altedex.bubble.util.L;

/** Plain HTTP GET of a URL's text. */
public class BubbleNetWorkHelper {
	private int timeout = 20000;

	public BubbleNetWorkHelper() {
	}

	public BubbleNetWorkHelper(int timeout) {
		this.timeout = timeout;
	}

	/** The body of a GET of url as UTF-8 text; null on any failure or a status other than 200. */
	public String getContentByGetType(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// getResponseCode sends the request. Any status but 200, including other 2xx codes,
			// returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.w("AdsMOGO SDK", "get " + url + " status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole body is kept in memory, read in 4 KB chunks. The bytes are decoded as
			// UTF-8 only at the end, so a character split across two chunks still decodes
			// correctly.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "get " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return and the exception path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
