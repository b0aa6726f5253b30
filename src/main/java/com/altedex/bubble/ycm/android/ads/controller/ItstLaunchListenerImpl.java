/*
 * Ignores the controller it is given and holds no state, since its interface declares no methods.
 */
package com.altedex.bubble.ycm.android.ads.controller;

import com.altedex.bubble.ycm.android.ads.conListener.AdItstLaunchListener;

/** The interstitial's launch listener; no landing page reports to an itst ad. */
class ItstLaunchListenerImpl implements AdItstLaunchListener {

	ItstLaunchListenerImpl(AdItstController controller) {
	}
}
