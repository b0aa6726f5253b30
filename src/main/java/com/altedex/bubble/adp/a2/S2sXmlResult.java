package com.altedex.bubble.adp.a2;

/**
 * The pn (package name) and opt (option) tags of an S2S interstitial answer, read before the answer itself.
 */
class S2sXmlResult extends PnOptResult {

	S2sXmlResult(BubbleItlAdapter adapter) {
		super(null);
	}
}
