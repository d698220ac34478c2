/*
 * Starts a download reported to a listener, and cancels all tasks or those listed by URL or
 * package.
 */
package com.uc.pars.api;

public interface IDownloadProvider {
    boolean downloadResource(ParsDownloadItem item, IParsDownloadListener listener);

    void cancelAllDownloadTask();

    void cancelDownloadTaskWithUrlList(String[] urls);

    void cancelDownloadTaskWithPkgList(String[] pkgs);
}
