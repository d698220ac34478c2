/*
 * Consumes a Boolean signal, and on TRUE asks WalleServiceProxy to preload two MNN CV tasks,
 * "license_detect" and "baizheng". FALSE and null do nothing.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.LinkedList;
import java.util.List;

import io.reactivex.functions.Consumer;

public final class MnnPreloadCallback implements Consumer {
    @Override
    public final void accept(Object o) {
        // Any value that is not a Boolean throws ClassCastException here.
        Boolean bl = (Boolean) o;
        if (Boolean.TRUE.equals(bl)) {
            LinkedList<String> list = new LinkedList<String>();
            list.add("license_detect");
            list.add("baizheng");
            WalleServiceProxy.getInstance().preLoadMNNCVTask(list, null);
        }
    }
}
