/*
 * Captures a list view, a download record, a flag and a tag, and when run passes all four to
 * DownloadListView.refreshItem. The refresh can therefore be posted and run later with the values
 * fixed at construction.
 */
package app.download.ui;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListView;

public final class PageRefreshTask implements Runnable {
    public final DownloadListView view;
    public final DownloadRecord record;
    public final boolean flag;
    public final String tag;


    public PageRefreshTask(DownloadListView view,DownloadRecord record,boolean flag,String tag) {
        this.view=view;
        this.record=record;
        this.flag=flag;
        this.tag=tag;
    }

    @Override
    public final void run() {
        boolean flag=this.flag;
        String tag=this.tag;
        DownloadListView.refreshItem(view,record,flag,tag);
    }
}
