/*
 * Public-field record that can be serialized as a whole; booleans start false and ints 0.
 */
package com.altedex.bubble.model.obj;

import java.io.Serializable;

/** One ad network of a config or of an S2S response. */
public class Ration implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable while the class changes only in compatible
	 * ways.
	 */
	private static final long serialVersionUID = 1L;
	public int type;
	public String nid;
	public String key;
	public String name;
	public String thirdDomain;
	public boolean testmodel;
	public int timeOut;
	public int ate;
	public String tag;
	public boolean isCc;
}
