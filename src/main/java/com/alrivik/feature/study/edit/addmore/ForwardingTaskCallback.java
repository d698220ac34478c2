/*
 * Extends the weak forwarding listener with the book-capture events. Each book event is passed on
 * only when the callback is still alive and also implements TakePicBookCallback; otherwise it is
 * dropped. The plain TaskCallback events go through WeakTaskListener.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scan.booksplit.SplitResultFactory;

import com.alrivik.feature.study.edit.task.main.TakePicBookCallback;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.main.book.ScanBookListener;
import com.alrivik.feature.study.main.book.ScanBookTabManager;

public class ForwardingTaskCallback extends WeakTaskListener implements TakePicBookCallback {
    public ForwardingTaskCallback(@Nullable TaskCallback callback) {
        super(callback);
    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        // The instanceof check also fails for a collected (null) callback, so no separate null
        // check is needed.
        TaskCallback holder = taskRef.get();
        if (holder instanceof TakePicBookCallback) {
            ((TakePicBookCallback) holder).setCaptureMode(mode);
        }
    }

    @Override
    public void onBookTabChanged(ScanBookListener listener) {
        TaskCallback holder = taskRef.get();
        if (holder instanceof TakePicBookCallback) {
            ((TakePicBookCallback) holder).onBookTabChanged(listener);
        }
    }

    @Override
    public void showResult(@NonNull SplitResultFactory result) {
        TaskCallback holder = taskRef.get();
        if (holder instanceof TakePicBookCallback) {
            ((TakePicBookCallback) holder).showResult(result);
        }
    }
}
