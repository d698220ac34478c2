/*
 * Decides whether a page URL may be prerendered by checking it against a shared blacklist. The
 * result goes to the supplied callback: Boolean.TRUE if the URL passes, Boolean.FALSE if it is
 * blocked. The task runs as a Runnable, reads the list from PreReadBlackListManager, and calls the
 * callback once on each path that returns normally.
 */
package com.alrivik.feature.webwindow.nezha.plugin.preread;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.nezha.plugin.data.PreReadCmsData;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import app.caltaro.PreReadBlackListManager;

public final class BlackListCheckTask implements Runnable {
    public final String url;
    /**
     * Raw ValueCallback that receives a Boolean on whichever thread runs this task.
     */
    public final ValueCallback callback;

    public BlackListCheckTask(String url, ValueCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String url = this.url;
        // An empty URL, or a URL with no host, cannot be matched against any entry, so it passes.
        if (TextUtils.isEmpty(url)) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }
        final String urlHost = URLUtil.getHost(url);
        if (TextUtils.isEmpty(urlHost)) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }
        final List<PreReadCmsData.PreReadBlackUrlData> dataList = PreReadBlackListManager.getInstance().getBlackList();
        // A missing list passes, and so does a list in which no entry matches.
        if (dataList != null) {
            for (PreReadCmsData.PreReadBlackUrlData data : dataList) {
                // Null entries are skipped, and the scan goes on.
                if (data == null) {
                    continue;
                }
                if ("1".equals(data.domainMatching)) {
                    if (TextUtils.equals(urlHost, URLUtil.getHost(data.url))) {
                        ULog.i("PreReadPlugin", "in black list: host url=" + url);
                        callback.onReceiveValue(Boolean.FALSE);
                        return;
                    }
                } else {
                    if (TextUtils.equals(url, data.url)) {
                        ULog.i("PreReadPlugin", "in black list: url=" + url);
                        callback.onReceiveValue(Boolean.FALSE);
                        return;
                    }
                }
            }
            callback.onReceiveValue(Boolean.TRUE);
        } else {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
