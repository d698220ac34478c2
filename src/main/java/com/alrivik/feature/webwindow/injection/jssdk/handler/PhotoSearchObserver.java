/*
 * Observes a photo search stream and turns each item or error into one JS reply built by
 * PhotoSearchApiHandler.buildResult. Subscription and completion take no action.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import jssdk.JsCallback;
import io.reactivex.Observer;

class PhotoSearchObserver implements Observer {
    final JsCallback callback;

    PhotoSearchObserver(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object value) {
        // Each item is a pair of the solved response and its image source. The response supplies
        // the code, error message and data.
        Pair<QuestionSolvedResponse, ImageSource> pair = (Pair<QuestionSolvedResponse, ImageSource>) value;
        QuestionSolvedResponse response = pair.first;
        ImageSource imageSource = pair.second;

        // A null image source reports width and height as 0 instead of leaving them out.
        JSONObject result = PhotoSearchApiHandler.buildResult(response.code, response.errorMessage, response.data, new int[]{
                imageSource != null ? imageSource.width : 0, imageSource != null ? imageSource.height : 0
        });
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        callback.onResult(jsApiResult);
    }

    @Override
    public void onError(Throwable e) {
        JSONObject result;
        // An RxCustomException keeps its own code, and any other throwable is reported with code
        // -20. Either way the status is UNKNOWN_ERROR and there is no data.
        if (e instanceof RxCustomException) {
            result = PhotoSearchApiHandler.buildResult(((RxCustomException) e).getCode(), e.getMessage(), null, null);
        } else {
            result = PhotoSearchApiHandler.buildResult(-20, e.getMessage(), null, null);
        }
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result);
        callback.onResult(jsApiResult);
    }

    @Override
    public void onComplete() {

    }
}
