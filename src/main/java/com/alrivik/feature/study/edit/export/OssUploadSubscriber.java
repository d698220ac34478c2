/*
 * Observable source that decides whether any share item still needs an OSS upload and, if so, runs
 * OssUploadModel and blocks until it finishes or 300 seconds pass. It emits exactly one Boolean
 * and then completes. TRUE means nothing needed uploading or the upload finished in time; FALSE
 * means the wait timed out. MiniProgramShareObserver consumes the result.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.feature.selsara.upload.OssUploadModel;
import com.alrivik.feature.study.shareexport.ShareExportParams;

import io.reactivex.annotations.NonNull;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 对接 oss 资源上传
class OssUploadSubscriber implements ObservableOnSubscribe<Boolean> {

    final List items;

    OssUploadSubscriber(PaperLocalExportManager.ShareSocialExporter exportInfo, List list) {
        this.items = list;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
        List list = this.items;
        // Counts missing fields, not items: an item with neither url nor filePath adds 2. Only
        // whether the count is above zero matters.
        int size = 0;
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ShareExportParams param = (ShareExportParams) it.next();
                if (TextUtils.isEmpty(param.getUrl())) {
                    size++;
                }
                if (TextUtils.isEmpty(param.getFilePath())) {
                    size++;
                }
            }
        }
        boolean uploaded = true;
        // An empty list, or one where every item has both a url and a file path, skips the upload
        // and emits TRUE at once.
        if (size > 0) {
            // Blocks this subscription for up to 300 s. FALSE is emitted if the upload does not
            // finish in time.
            uploaded = new OssUploadModel(list, null).startUpload().await(300, TimeUnit.SECONDS);
        }
        emitter.onNext(Boolean.valueOf(uploaded));
        emitter.onComplete();
    }
}
