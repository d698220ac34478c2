/*
 * Delivers one file's upload result to its listener. On success it removes the item from the
 * uploader's resource map before calling onSuccess; on failure it leaves that entry and passes the
 * response code and message to onError with an empty extra map.
 */
package com.alrivik.feature.searchpage.model.fileupload;

import app.velvavio.SearchFileItem;

import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp;

import java.util.LinkedHashMap;

public final class SearchFileUploadResultTask implements Runnable {
    public final SearchFileDirectUploader uploader;
    public final SearchFileItem task;
    public final SearchFileResp resp;
    public final SearchFileUploadListener listener;

    /**
     * The listener may be null, in which case success only removes the map entry.
     */
    public SearchFileUploadResultTask(SearchFileResp resp, SearchFileDirectUploader uploader, SearchFileItem task, SearchFileUploadListener listener) {
        this.resp = resp;
        this.uploader = uploader;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (resp.isSucceed()) {
            SearchFileDirectUploader.getResourceMap(uploader).remove(task);
            if (listener != null) {
                listener.onSuccess(task);
            }
        } else {
            if (listener != null) {
                listener.onError(task, resp.getCode(), resp.getMsg(), new LinkedHashMap<>());
            }
        }
    }
}
