// Stand-in for the maker's downloader SDK (com.taobao.downloader, not served by any registry): binds a listener to
// the request it was given for and passes each item's result on to it.
package com.taobao.downloader.wrapper;

import app.downloader.model.DownloadListener;
import app.downloader.model.DownloadRequest;

public class ListenerWrapper implements DownloadListener {

    private final DownloadRequest request;
    private final DownloadListener listener;

    public ListenerWrapper(DownloadRequest request, DownloadListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String id, String path) {
        if (listener != null) {
            listener.onSuccess(id, path);
        }
    }

    @Override
    public void onError(String url, int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(url, errorCode, errorMsg);
        }
    }
}
