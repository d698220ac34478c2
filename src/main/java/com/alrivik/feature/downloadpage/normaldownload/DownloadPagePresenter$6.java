/*
 * Boolean callback that, only when handed true, first records the select_download_dir statistic
 * and then broadcasts SELECT_DOWNLOAD_DIR through the event dispatcher. A false value leaves both
 * untouched.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;

import message.EventDispatcher;
import message.MessageIds;

class DownloadPagePresenter$6 implements ValueCallback<Boolean> {
    final DownloadPagePresenter presenter;

    DownloadPagePresenter$6(DownloadPagePresenter downloadPagePresenter) {
        this.presenter = downloadPagePresenter;
    }

    @Override
    public void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            StatAgent.onEvent("download", "select_download_dir");
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.SELECT_DOWNLOAD_DIR);
        }
    }
}
