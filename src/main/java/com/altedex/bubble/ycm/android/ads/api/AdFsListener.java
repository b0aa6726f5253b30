package com.altedex.bubble.ycm.android.ads.api;

import com.altedex.bubble.ycm.android.ads.conListener.AdFsControllerListener;

/** What an AdFullScreen's owner hears: the events of its AdFsController. */
public interface AdFsListener extends AdFsControllerListener {
}
