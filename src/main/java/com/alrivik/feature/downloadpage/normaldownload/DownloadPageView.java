/*
 * View contract for the download page: it exposes the host activity and login banner and receives
 * storage-usage, rename-finished and data-refresh notifications.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;

import presenter.PresenterAware;

public interface DownloadPageView extends PresenterAware {
    Activity getActivity();

    DownloadLoginBanner getDownloadLoginBanner();

    void notifyStoreChange(long usedSpace, long totalSpace);

    void onRenameFileFinish();

    void updateData();

    void updateDataAt(boolean fullUpdate, DownloadRecord... records);
}
