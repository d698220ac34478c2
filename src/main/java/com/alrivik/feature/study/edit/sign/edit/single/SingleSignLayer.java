/*
 * Shows one image's signs for editing: the constructor sets the title image, then schedules the
 * signs to be scaled to that image once it has been laid out. When the layout future completes,
 * its listener runs on the main thread. The sign sources are then converted via
 * ThreadManager.execute, and ThreadManager.post hands the result back to update the editor's sign
 * count and the shown sign bitmaps. The listener, reset and destroy methods do nothing, and
 * committing reports success at once.
 */
package com.alrivik.feature.study.edit.sign.edit.single;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditGroupLayout;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.SignEditPanel;
import com.alrivik.feature.study.edit.sign.edit.SignEditViewModel;
import com.ucweb.common.util.thread.ThreadManager;

import app.support.MainThreadExecutor;
import app.context2.Logger2;

public class SingleSignLayer extends SignEditGroupLayout implements SignEditPanel {

    private final SignEditViewModel editor;

    public SingleSignLayer(@NonNull Context context, @NonNull SignEditViewModel editor, @NonNull SignNameContext data) {
        super(context);
        this.editor = editor;
        // The editor field is assigned first because the step posted later by updateSignData reads
        // editor.getSignCount().
        setData(data);
    }

    private void setData(SignNameContext data) {
        setImageViewData(data.getTitle());
        updateSignData(data);
    }

    @Override
    public void setSignListener(SignEditOperateView.SignListener listener) {

    }

    @Override
    public int getFirstVisibleItem() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void commitSignEdit(@NonNull ValueCallback<Boolean> callback) {
        // Reports true synchronously, without checking for pending edits.
        callback.onReceiveValue(true);
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }

    public void updateSignData(SignNameContext data) {
        final ListenableFuture<int[]> bitmapLayoutFinish = getOperaEditView().getBitmapLayoutFinish();
        // Once the image is laid out, convert the signs to its size and show them on the main thread
        bitmapLayoutFinish.addListener(() -> {
            try {
                // get() cannot block here, since the listener runs only after the future is done;
                // a failed or cancelled future throws and is logged below. Index 0 holds the width
                // and index 1 the height.
                int[] imageSize = bitmapLayoutFinish.get();
                int outerW = imageSize[0];
                int outerH = imageSize[1];
                ThreadManager.execute(() -> {
                    data.convertSources(outerW, outerH);
                    ThreadManager.post(2, () -> {
                        editor.getSignCount().setValue(data.getSigns().size());
                        setSignBitmaps(data.getSigns());
                    });
                });
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }, MainThreadExecutor.getInstance());
    }
}
