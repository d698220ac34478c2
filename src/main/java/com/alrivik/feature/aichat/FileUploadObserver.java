package com.alrivik.feature.aichat;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.chat.upload.serivce.DisposableWrapper;
import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;
import com.alrivik.chat.upload.serivce.UploadResultListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the simple upload path of AiChatServices.UploadBridge (AIOssUploadHelper2.uploadFileSimple):
 * the same as UploadObserver, with UploadCancelAction reporting a cancel through the handle.
 */
public final class FileUploadObserver implements Observer<AIOssCallbackResponse> {
    final DisposableWrapper[] disposableHolder;
    final UploadResultListener onStart;
    final UploadData task;
    final UploadCallback listener;

    FileUploadObserver(DisposableWrapper[] disposableHolder, UploadResultListener onStart, UploadData task, UploadCallback listener) {
        this.disposableHolder = disposableHolder;
        this.onStart = onStart;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableWrapper wrapper = new DisposableWrapper(d, new UploadCancelAction(task, listener));
        disposableHolder[0] = wrapper;
        onStart.onResult(wrapper);
    }

    @Override
    public void onNext(AIOssCallbackResponse value) {
        finish();
        listener.onResult(UploadObserver.toResult(value, task));
    }

    @Override
    public void onError(Throwable e) {
        finish();
        listener.onResult(UploadObserver.toErrorResult(e, task));
    }

    @Override
    public void onComplete() {
    }

    private void finish() {
        DisposableWrapper wrapper = disposableHolder[0];
        if (wrapper != null) {
            wrapper.markDisposed();
        }
    }
}
