package com.alrivik.feature.aichat;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.chat.upload.serivce.DisposableWrapper;
import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;
import com.alrivik.chat.upload.serivce.UploadErrorCode;
import com.alrivik.chat.upload.serivce.UploadResult;
import com.alrivik.chat.upload.serivce.UploadResultListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the KMP upload path of AiChatServices.UploadBridge: hands the caller a handle to cancel
 * the upload (disposing it reports the "dispose" failure of UploadDisposeAction), then turns the
 * callback response or the error into the task's UploadResult.
 */
public final class UploadObserver implements Observer<Object> {
    final DisposableWrapper[] disposableHolder;
    final UploadResultListener onStart;
    final UploadData task;
    final UploadCallback listener;

    UploadObserver(DisposableWrapper[] disposableHolder, UploadResultListener onStart, UploadData task, UploadCallback listener) {
        this.disposableHolder = disposableHolder;
        this.onStart = onStart;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableWrapper wrapper = new DisposableWrapper(d, new UploadDisposeAction(task, listener));
        disposableHolder[0] = wrapper;
        onStart.onResult(wrapper);
    }

    @Override
    public void onNext(Object value) {
        finish();
        listener.onResult(toResult((AIOssCallbackResponse) value, task));
    }

    @Override
    public void onError(Throwable e) {
        finish();
        listener.onResult(toErrorResult(e, task));
    }

    @Override
    public void onComplete() {
    }

    /** Once the result is in, a later dispose of the handle no longer reports a failure. */
    private void finish() {
        DisposableWrapper wrapper = disposableHolder[0];
        if (wrapper != null) {
            wrapper.markDisposed();
        }
    }

    /** The file's resource key is the response's ws_gid, its url the material url. */
    static UploadResult toResult(AIOssCallbackResponse response, UploadData task) {
        AIOssCallbackResponse.AIOssCallbackData data = response != null ? response.data : null;
        return new UploadResult(
                true,
                response != null ? response.code : 0,
                response != null ? response.msg : null,
                null,
                data != null ? data.ws_gid : null,
                data != null ? data.material_url : null,
                task,
                null
        );
    }

    static UploadResult toErrorResult(Throwable e, UploadData task) {
        return new UploadResult(
                false,
                RxCustomException.getExceptionCode(e, -1),
                e != null ? e.getMessage() : null,
                UploadErrorCode.UPLOAD_ERROR,
                null,
                null,
                task,
                null
        );
    }
}
