/*
 * Handles the download page's bottom bar clicks. Each action forwards to the page's presenter, and
 * the cloud download action waits for login first. Three of the four actions also send a stat
 * event built from CloudDriveStats user params.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar;

import java.util.HashMap;

import app.download.stats.DownloadManageStats;
import app.stat4.StatEvent;

class DownloadPageBottomBarListener implements DownloadPageBottomBar.OnBarClickListener {
    final DownloadPage page;

    DownloadPageBottomBarListener(DownloadPage page) {
        this.page = page;
    }

    @Override
    public void onCloudDownload() {
        // The presenter call is wrapped in DownloadPageRefreshRunnable and handed to
        // runWhenLoggedIn with the cloud drive login and bind entries. The stat below is sent
        // right away, whether or not that runnable has run yet.
        DownloadPage.runWhenLoggedIn(new DownloadPageRefreshRunnable(this), AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD, AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD);
        // Free space in whole megabytes by integer division: 3221225472 / 1024 / 1024 = 3072.
        String availableSpace = String.valueOf(DownloadPage.getAvailableSpace(page) / 1024L / 1024L);
        // The numerator is cast to double, so the ratio keeps its fraction; for example, 2 GB free
        // of 8 GB gives "0.25". A total of zero turns into "Infinity" or "NaN".
        String spaceProportion = String.valueOf((double) DownloadPage.getAvailableSpace(page) / DownloadPage.getTotalStorage(page));
        StatEvent event = DownloadManageStats.cloudDownloadListClick;
        HashMap<String, String> params = CloudDriveStats.createUserParams();
        params.put("available_space", availableSpace);
        params.put("available_space_proportion", spaceProportion);
        StatAgent.onEvent(event, params);
    }

    @Override
    public void onAddTask() {
        // No stat is reported for this action.
        DownloadPage.getPresenter(page).onUploadClick();
    }

    @Override
    public void onQuarkClean() {
        // Sends the same space params as onCloudDownload, but the presenter runs first and without
        // any login check.
        DownloadPage.getPresenter(page).onCleanClick();
        String availableSpace = String.valueOf(DownloadPage.getAvailableSpace(page) / 1024L / 1024L);
        String spaceProportion = String.valueOf((double) DownloadPage.getAvailableSpace(page) / DownloadPage.getTotalStorage(page));
        StatEvent event = DownloadManageStats.quarkCleanClick;
        HashMap<String, String> params = CloudDriveStats.createUserParams();
        params.put("available_space", availableSpace);
        params.put("available_space_proportion", spaceProportion);
        StatAgent.onEvent(event, params);
    }

    @Override
    public void onSetting() {
        // The tip is cancelled and the presenter is called before the tip's visibility is read, so
        // trans_mp4 records the state left by both calls. A null tip gives "0".
        DownloadPage.cancelAutoTransferTip(page);
        DownloadPage.getPresenter(page).onTransMp4Click();
        String transMp4 = DownloadPage.getAutoTransferTip(page) != null && DownloadPage.getAutoTransferTip(page).isShown() ? "1" : "0";
        HashMap<String, String> params = CloudDriveStats.createUserParams();
        params.put("trans_mp4", transMp4);
        StatAgent.onEvent(DownloadManageStats.settingClick, params);
    }
}
