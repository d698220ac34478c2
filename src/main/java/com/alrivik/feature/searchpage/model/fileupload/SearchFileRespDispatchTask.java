/*
 * Delivers a batch-init response to a SearchFileDirectUploader: it clears the requesting flag
 * first, then calls the success handler only when the response succeeded and has data, and the
 * failure handler otherwise.
 */
package com.alrivik.feature.searchpage.model.fileupload;

import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp;

public final class SearchFileRespDispatchTask implements Runnable {

    public final SearchFileResp resp;
    public final SearchFileDirectUploader uploader;

    public SearchFileRespDispatchTask(SearchFileDirectUploader uploader, SearchFileResp resp ) {
        this.uploader = uploader;
        this.resp = resp;
    }

    @Override
    public final void run() {
        uploader.setRequesting(false);
        if (resp.isSucceed() && resp.getData() != null) {
            uploader.onInitBatchSucceeded(resp);
        } else {
            uploader.onInitBatchFailed(resp);
        }
    }
}
