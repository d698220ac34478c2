/*
 * Click handler tied to one DownloadCleanBar; each click reads the class-wide static
 * DownloadCleanBar.sState into a local value.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class CleanBarPrimaryClickListener implements View.OnClickListener {
    final DownloadCleanBar bar;

    CleanBarPrimaryClickListener(DownloadCleanBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        int state = DownloadCleanBar.sState;
    }
}
