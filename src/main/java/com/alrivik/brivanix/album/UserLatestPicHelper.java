/*
 * Finds the user's most recent picture off the main thread and delivers exactly one
 * LatestPictureResult to a callback on the main thread. getLatestPicture feeds the timestamp
 * through a query stage, a filter stage and a mapper stage on the shared executor, then observes
 * on the main thread. A normal result reaches the callback through onNext. An error is turned into
 * a result that carries an error code and a message, so the callback gets a value on either path.
 */
package com.alrivik.brivanix.album;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.base.rxutils.RxCustomException;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import latestpic.LatestPictureFilter;
import latestpic.LatestPictureMapper;
import latestpic.LatestPictureQuery;
import io.reactivex.Observer;
import io.reactivex.Observable;

public class UserLatestPicHelper {

    public static void getLatestPicture(@NonNull final Context context, final long timestamp, @NonNull final ValueCallback<LatestPictureResult> valueCallback) {
        // Returns silently when no callback is given, since nothing could receive the result.
        if (valueCallback == null) {
            return;
        }
        final long exceedTime;
        // A timestamp of zero or below makes the filter use 60 instead; for example -1 gives
        // exceedTime 60. The query stage still receives the raw timestamp.
        if (timestamp <= 0) {
            exceedTime = 60;
        } else {
            exceedTime = timestamp;
        }
        Observable.fromArray(new Long[]{timestamp})
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new LatestPictureQuery(context))
                .map(new LatestPictureFilter(context, exceedTime))
                .map(new LatestPictureMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LatestPictureResult result = new LatestPictureResult();
                        if (throwable == null) {
                            result.errorCode = GetLatestPictureErrorCode.UNKNOWN_ERROR;
                            valueCallback.onReceiveValue(result);
                            return;
                        }
                        // Takes the code carried by the exception when getExceptionCode finds one,
                        // and falls back to UNKNOWN_ERROR otherwise.
                        result.errorCode = RxCustomException.getExceptionCode(throwable, GetLatestPictureErrorCode.UNKNOWN_ERROR);
                        result.message = throwable.getMessage();
                        valueCallback.onReceiveValue(result);
                    }

                    @Override
                    public void onNext(Object latestPictureIsNewResult) {
                        // The last mapper stage yields a LatestPictureResult, which is passed to
                        // the callback unchanged.
                        valueCallback.onReceiveValue((LatestPictureResult) latestPictureIsNewResult);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * On the error path only errorCode and message are set; the picture fields keep their defaults
     * of null or 0.
     */
    public static class LatestPictureResult {
        @GetLatestPictureErrorCode
        public int errorCode;
        public String message;
        public String thumbnailUrl;
        public String picturePath;
        public long timestamp;
    }

    /**
     * Constant holder used as the annotation on errorCode: 0 means a newer picture exists, and
     * each negative value means a failure or that no newer picture exists.
     */
    public @interface GetLatestPictureErrorCode {
        // 存在较新的图片
        public int EXIST_NEW_PICTURE = 0;
        // 没有权限
        public int NOT_PERMISSION = -1;
        // 参数错误
        public int ERROR_PARAMS = -2;
        // 不存在较新的图片
        public int NOT_NEW_PICTURE = -3;
        //  未知错误
        int UNKNOWN_ERROR = -4;

    }
}
