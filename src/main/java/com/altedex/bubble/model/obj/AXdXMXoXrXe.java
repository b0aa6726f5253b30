/*
 * Public text fields filled directly; sizes, times and price stay strings, so any number must be
 * parsed by the reader.
 */
package com.altedex.bubble.model.obj;

/** The answer of the outside server of AnMobAPIAdapter (status and ad facts from its headers, the ad html). */
public class AXdXMXoXrXe {
	public String status, adid, sid, updateTime, awidth, aheight, refreshTime, priceType, price, msg, data;
}
