package clouddownload2;

import android.content.Context;

import download.dialog2.LordeRaDialog;
import videotask.DownloadTask2;

/**
 * The arguments of one cloud-drive save-and-download request, kept by the download dialog so a
 * retry can start the same request again (in the order startLordeRaWithCallback takes them).
 */
public final class ZenvaDexArgs implements LordeRaDialog.DownloadArgs {
    public final Context startArg1;
    public final String startArg2;
    public final String startArg3;
    public final String startArg4;
    public final String startArg5;
    public final boolean startArg6;
    public final String startArg7;
    public final DownloadTask2 startArg8;
    public final Runnable startArg9;

    /**
     * @param context    the context the request started from
     * @param fileName   file name
     * @param url        download url
     * @param referer    referer
     * @param pageUrl    page url
     * @param fullScreen whether started from full-screen video
     * @param entry      entry
     * @param task       the download task, if any
     * @param runnable   run after the request
     */
    public ZenvaDexArgs(Context context, String fileName, String url, String referer, String pageUrl,
                        boolean fullScreen, String entry, DownloadTask2 task, Runnable runnable) {
        this.startArg1 = context;
        this.startArg2 = fileName;
        this.startArg3 = url;
        this.startArg4 = referer;
        this.startArg5 = pageUrl;
        this.startArg6 = fullScreen;
        this.startArg7 = entry;
        this.startArg8 = task;
        this.startArg9 = runnable;
    }
}
