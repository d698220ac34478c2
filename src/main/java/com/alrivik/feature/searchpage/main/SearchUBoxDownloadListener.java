/*
 * Relays download state changes of the model's task back to SearchUBoxCmsModel, passing on only
 * state -3.
 */
package com.alrivik.feature.searchpage.main;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

class SearchUBoxDownloadListener implements TaskStateListener {
    final SearchUBoxCmsModel owner;
    SearchUBoxDownloadListener(SearchUBoxCmsModel model) {
        owner = model;
    }

    @Override
    public void onStateChange(DownloadTask2 downloadTask2, int i, long downloadedSize, long totalSize) {
        // State -1 passes the outer check but does nothing; other states are ignored.
        if (i == -3 || i == -1) {
            if (i == -3) {
                SearchUBoxCmsModel.handleDownloadedFile(owner, downloadTask2);
            }
        }
    }
}
