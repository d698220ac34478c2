/*
 * Holds a download page, a download record and a path, all fixed at construction, as a click
 * listener for the download options dialog.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.dialog.DownloadOptionsDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

/**
 * 记录一个页面 点击 的holder
 */
public final class PageActionHolder implements DownloadOptionsDialog.OptionClickListener {
    public final DownloadPage page;
    public final DownloadRecord model;
    public final String path;

    public PageActionHolder(DownloadPage page, DownloadRecord model, String path) {
        this.page = page;
        this.model = model;
        this.path = path;
    }
}
