/*
 * Receives download callbacks: start, integer progress, error code, finished file path, parser
 * completion.
 */
package com.uc.pars.api;

public interface IParsDownloadListener {
    void onBegin();

    void onProgress(int progress);

    void onError(int code);

    void onDownloadFinished(String path);

    void onParserFinished();
}
