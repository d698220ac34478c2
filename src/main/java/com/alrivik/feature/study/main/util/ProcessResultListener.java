/*
 * Turns the result of an OCR processing node into one SniffResultItem and hands it to a
 * ValueCallback2. Only onNodeResult acts; cancel, finish, message and start events are ignored.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

public final class ProcessResultListener implements ProcessListener {
    public final OcrImageInfo item;
    /** path */
    public final String path;
    /** callback */
    public final com.bririlin.kmp.base.utils.ValueCallback2 callback;

    public ProcessResultListener(OcrImageInfo item, String path, com.bririlin.kmp.base.utils.ValueCallback2 callback) {
        this.item = item;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        OcrImageInfo info = item;
        String imagePath = info.getImagePath();
        String cropPath = info.getCropPath();
        String cacheText = null;
        if (imagePath != null) {
            // Cached text is looked up only when the item has an image path.
            cacheText = CyleRioUtils.resolveCacheText(imagePath);
        }

        String path = this.path;

        // With no cached text, the text falls back to the path given at construction; e.g. a null
        // image path gives text equal to that path.
        if (TextUtils.isEmpty(cacheText)) {
            cacheText = path;
        }
        // Constructor order is (path, name, text, extra), so the grade goes into name and the crop
        // path into extra.
        SniffResultItem result = new SniffResultItem(
                path ,
                info.getGrade(),
                cacheText,
                cropPath
        );
        callback.onReceiveValue(result);
    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }

    @Override
    public void onNodeMessage(int code, IProcessNode node, Object message) {
    }

    @Override
    public void onStart() {
    }
}
