/*
 * Source for an RxJava Observable that downloads a file for sharing. With an empty source URL it
 * emits one empty Optional and completes at once. Otherwise it hands the URL, save path,
 * subdirectory, extra params and the emitter to a DownloadRunnable that it runs on ThreadManager.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import util.optional.Optional;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ShareDownloadSubscriber
implements ObservableOnSubscribe {
    public final String extraParams;
    public final ShareDownloadTaskManager taskManager;
    public final String savePath;
    public final String subDir;
    public final String sourceUrl;

    public ShareDownloadSubscriber(ShareDownloadTaskManager shareDownloadTaskManager, String sourceUrl, String savePath, String subDir, String extraParams) {
        this.taskManager = shareDownloadTaskManager;
        this.sourceUrl = sourceUrl;
        this.savePath = savePath;
        this.subDir = subDir;
        this.extraParams = extraParams;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        String sourceUrl = this.sourceUrl;
        String savePath = this.savePath;
        String subDir = this.subDir;
        String extraParams = this.extraParams;
        ShareDownloadTaskManager shareDownloadTaskManager = this.taskManager;
        // A null and an empty URL both take this branch, so downstream gets one empty value before
        // completion.
        boolean empty = TextUtils.isEmpty((CharSequence)sourceUrl);
        if (empty) {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        } else {
            try {
                // The emitter goes with the runnable; this method sends nothing else to it on this
                // path.
                ThreadManager.execute(new DownloadRunnable(shareDownloadTaskManager, sourceUrl, savePath, emitter, extraParams, subDir));
            }
            catch (Exception exception) {
                // A scheduling failure is only logged; from here the emitter then gets no value,
                // error or completion.
                Logger2.error("", exception);
            }
        }
    }
}
