package com.alrivik.feature.downloadpage.normaldownload;

import android.content.Context;

import com.alrivik.feature.downloadpage.dialog.DownloadDirDialog;

/**
 * The download page pushed from the download dialog's rename / folder entry (SHOW_RENAME_PAGE):
 * the same page, holding the dialog it was opened from (GUESS: its folder
 * picking is not in the tree).
 */
public class DownloadRenamePage extends DownloadPage {
    private final DownloadDirDialog dirDialog;

    public DownloadRenamePage(Context context, DownloadDirDialog dirDialog) {
        super(context);
        this.dirDialog = dirDialog;
    }
}
