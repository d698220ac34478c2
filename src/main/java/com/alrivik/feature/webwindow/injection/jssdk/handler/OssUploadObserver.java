/*
 * Rx observer for an office upload. On a result it deletes the local file at path, when that path
 * is not blank, and replies OK with the result's JSON. On error it logs and replies UNKNOWN_ERROR
 * with a message JSON built by JSApiDocumentHandler.toMessageJson.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.sdk.ulog.ULog;

import app.file2.FileUtils3;
import jssdk.JsCallback;
import io.reactivex.Observer;
import app.office.upload.OfficeUploadResult;
import app.util5.StringUtils2;

import io.reactivex.disposables.Disposable;

class OssUploadObserver implements Observer {
    final JSApiDocumentHandler owner;
    final String path;
    final JsCallback callback;

    OssUploadObserver(JSApiDocumentHandler owner, String path, JsCallback resultCallback) {
        this.owner = owner;
        this.path = path;
        this.callback = resultCallback;
    }

    public void onNext(Object obj) {
        OfficeUploadResult officeUploadResult = (OfficeUploadResult) obj;
        officeUploadResult.toString();
        // The local file is removed only after a result arrives; on error it stays in place.
        if (!StringUtils2.isBlank(path)) {
            FileUtils3.deleteFile(path);
        }
        callback.onResult(new JSApiResult(JsResultStatus.OK, officeUploadResult.toJson()));
    }

    public void onError(Throwable error) {
        ULog.e("JSApiDocumentHandler", "uploadOss error", error);
        callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, JSApiDocumentHandler.toMessageJson(owner, error.getMessage())));
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }
}
