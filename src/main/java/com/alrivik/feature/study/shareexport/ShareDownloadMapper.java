/*
 * An Rx mapping function that turns each source URL into a new Observable driven by a
 * ShareDownloadSubscriber. The subscriber is bound to the task manager and to the tag, format and
 * folder fixed at construction.
 */
package com.alrivik.feature.study.shareexport;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ShareDownloadMapper implements Function {
    public final String folder;
    public final String format;
    public final ShareDownloadTaskManager taskManager;
    public final String tag;

    public ShareDownloadMapper(ShareDownloadTaskManager shareDownloadTaskManager, String str, String str2, String str3) {
        this.taskManager = shareDownloadTaskManager;
        this.tag = str;
        this.format = str2;
        this.folder = str3;
    }

    @Override
    public final Object apply(Object sourceUrl) {
        ShareDownloadTaskManager shareDownloadTaskManager = this.taskManager;
        String str = this.tag;
        String str2 = this.format;
        String str3 = this.folder;
        // The getClass() call only forces a null check on the task manager.
        shareDownloadTaskManager.getClass();
        // The subscriber takes folder, format and tag, the reverse of this constructor's order.
        return Observable.create(new ShareDownloadSubscriber(shareDownloadTaskManager, (String) sourceUrl, str3, str2, str));
    }
}
