/*
 * Checks the URL when subscribed and, if it is non-empty, hands a runnable carrying the URL,
 * headers, cookie, file name, save directory and rename flag to ThreadManager.g, which does the
 * network and file work and feeds this emitter. An empty URL is answered at once with an empty
 * Optional followed by completion. The class itself never calls onError.
 */
package com.alrivik.base.rxjava;

import android.text.TextUtils;

import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.download2.DownloadUtils;
import util.optional.Optional;

import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * An ObservableOnSubscribe that starts one file download per subscription and reports the saved File,
 * or an empty Optional, through the emitter.
 */
public final class DownloadOnSubscribe implements ObservableOnSubscribe {
    public final String url;
    public final Map headers;
    public final String cookie;
    public final String fileName;
    public final String saveDir;
    public final boolean renameFile;


    /**
     * Values are stored as given; null headers and a null cookie are allowed, because the runnable
     * checks both before adding them.
     */
    public DownloadOnSubscribe(String url, Map headers, String cookie, String fileName, String saveDir, boolean renameFile) {
        this.url = url;
        this.headers = headers;
        this.cookie = cookie;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.renameFile = renameFile;
    }


    @Override
    public final void subscribe(ObservableEmitter emitter) {
        final String url = this.url;
        final Map headers = this.headers;
        final String cookie = this.cookie;
        final String fileName = this.fileName;
        final String saveDir = this.saveDir;
        boolean renameFile = this.renameFile;
        DownloadUtils.logDebug(" start download  " + (ReleaseConfig.isDevRelease() && url != null && url.startsWith("http") ? url.replace("http", "") : url));
        // Null or empty URLs end the stream as a normal completion with an empty Optional, not as
        // an error.
        if (TextUtils.isEmpty(url)) {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        } else {
            try {
                ThreadManager.g(new RxDownloadHelper$1(url, headers, cookie, emitter, fileName, saveDir, renameFile));
            } catch (Exception e) {
                Logger2.logException("", e);
            }
        }
    }
}
