/*
 * Wraps a caller's ValueCallback for a local bundle load: it logs the bundle name and result code,
 * reports a code of 0 to ParsImpl's upgrade service, then passes the same result to the wrapped
 * callback.
 */
package com.uc.pars;

import android.webkit.ValueCallback;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.util.ParsLogUtils;

/**
 * 本地离线包加载完成后的回调。
 */
public final class LocalBundleLoadCallback implements ValueCallback {
    public final ParsImpl pars;
    public final String bundleName;
    public final ValueCallback callback;

    public LocalBundleLoadCallback(ParsImpl pars, String bn, ValueCallback callback) {
        this.pars = pars;
        this.bundleName = bn;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // bundle加载完毕返回, value为Pars.IParseResult, ret=0表示加载成功。
        Pars.IParseResult ret = (Pars.IParseResult) value;
        ParsLogUtils.log("loadLocalBundle finish bn=" + bundleName + ", ret=" + ret.getResultCode());
        if (ret.getResultCode() == 0) {
            // The cast requires a successful result to carry a PackageInfo; another IPackageInfo
            // implementation would throw ClassCastException here.
            pars.getUpgradeService().onLoadLocalPackageFinish(ret.getInfo().getName(), (PackageInfo) ret.getInfo());
        }
        // Failed loads reach the caller too, and a null callback throws NullPointerException at
        // this point.
        callback.onReceiveValue(ret);
    }
}
