/*
 * Wraps one parsed BubbleConfigData as the current config; this holder is what configCache stores
 * and what centers share.
 */
package com.altedex.bubble.controller.adsmogoconfigsource;

/**
 * Holds the config now in use.
 */
public class BubbleConfigDataList {

	private BubbleConfigData curConfigData;

	public BubbleConfigDataList(BubbleConfigData data) {
		curConfigData = data;
	}

	public BubbleConfigData getCurConfigData() {
		return curConfigData;
	}
}
