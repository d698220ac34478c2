package com.uc.apollo.sdk.browser.impl;

/**
 * SDK-side handle on a player object of the Apollo core, which is reached only by reflection. The
 * wrapped core object (the sibling) is fixed at construction; MediaView builds a new handle when
 * its view reports a different core player.
 */
public class MediaPlayerApolloImpl {

    private final Object mSibling;

    public MediaPlayerApolloImpl(Object sibling) {
        mSibling = sibling;
    }

    /** The wrapped core player object. */
    public Object getSibling() {
        return mSibling;
    }
}
