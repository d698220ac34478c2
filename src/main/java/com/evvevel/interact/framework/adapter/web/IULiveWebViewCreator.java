/*
 * Factory that supplies new IULiveWebView instances, so callers never construct a concrete web
 * view themselves.
 */
package com.evvevel.interact.framework.adapter.web;

public interface IULiveWebViewCreator {
    IULiveWebView createWebView();
}
