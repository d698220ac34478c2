package com.uc.webkit.impl;

/**
 * Hosts the contents of one core; jobs queued for a prerendered page wait in prerenderQueue until the page is shown.
 */
public class ContentsHost {
    public final org.chromium.base.prerender.a_2 prerenderQueue = new org.chromium.base.prerender.a_2();
}
