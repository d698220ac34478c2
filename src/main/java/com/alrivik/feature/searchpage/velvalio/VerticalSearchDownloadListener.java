/*
 * Passes download task state changes to VerticalSearchCmsModel. It calls onDownloadComplete only
 * for state -1 and -3 is not right; it calls it only for state -3, and every other state, -1
 * included, does nothing.
 */
package com.alrivik.feature.searchpage.velvalio;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

class VerticalSearchDownloadListener implements TaskStateListener {
    /**
     * The model whose latest records receive the downloaded file path.
     */
    final VerticalSearchCmsModel model;

    VerticalSearchDownloadListener(VerticalSearchCmsModel aModel) {
        model = aModel;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long writen, long read) {
        switch (state) {
            case -1:
            case -3:
                // only state -3 hands the downloaded file on
                if (state == -3) {
                    VerticalSearchCmsModel.onDownloadComplete(model, task);
                }
                break;
            default:
                break;
        }
    }
}
