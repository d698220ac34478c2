/*
 * BooleanCallback adapter that captures a parameter map. When invoked, it returns
 * CommonRequestManager.applyHeaders for that map and the receiver cast to SearchBarHelper; any
 * other receiver type throws ClassCastException.
 */
package com.bririlin.scank.request;

import app.functions.BooleanCallback;

import java.util.Map;

import searchbar.SearchBarHelper;

public final class CommonRequestFunction implements BooleanCallback {
    public final Map params;

    public CommonRequestFunction(Map params) {
        this.params = params;
    }

    @Override
    public final Object invoke(Object receiver) {
        return CommonRequestManager.applyHeaders(params, (SearchBarHelper)receiver);
    }
}
