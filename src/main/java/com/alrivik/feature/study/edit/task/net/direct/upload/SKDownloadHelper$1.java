/*
 * Runnable that performs a blocking HTTP GET and emits the whole body as one byte array. It
 * optionally adds a cookie header. On success it records the elapsed milliseconds in extras, then
 * emits the bytes and completes. HTTP errors and stream failures both reach onError as
 * RxCustomException with code -1.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import android.util.Log;

import app.asset2.AssetImageLoader;
import app.io2.IoUtils2;
import app.study.oss.UploadLogger;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.base.rxutils.RxCustomException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import io.reactivex.ObservableEmitter;

class SKDownloadHelper$1 implements Runnable {

    final boolean useCookie;

    final ObservableEmitter callback;

    /**
     * Taken by the scheduling code before this runnable is queued, so the recorded time includes
     * any wait before run starts.
     */
    final long startTime;

    /**
     * The caller's map, written from the download thread under the key aus_download_time.
     */
    final Map extras;

    final String url;

    SKDownloadHelper$1(String url, boolean useCookie, ObservableEmitter emitter, long startTime, Map extras) {
        this.url = url;
        this.useCookie = useCookie;
        this.callback = emitter;
        this.startTime = startTime;
        this.extras = extras;
    }

    @Override
    public void run() {
        String requestUrl = this.url;
        HttpRequest.Builder requestBuilder3 = Http.get(requestUrl);
        if (useCookie) {
            requestBuilder3.addHeader("cookie", AssetImageLoader.buildUusCookie());
        }
        HttpResponse responseExecute = requestBuilder3.execute();
        HttpException errorHttpException = responseExecute.error();
        HttpException EMPTY_HTTP_EXCEPTION = HttpException.OK;
        ObservableEmitter emitter = callback;
        // Checked by identity: any error object other than HttpException.OK counts as failure. In
        // that case nothing is read and one onError is emitted.
        if (errorHttpException != EMPTY_HTTP_EXCEPTION) {
            StringBuilder sb8 = new StringBuilder("download error ");
            String url = requestUrl;
            sb8.append(url);
            UploadLogger.log(sb8.toString());
            UploadLogger.log("download error " + Log.getStackTraceString(responseExecute.error().getCause()));
            emitter.onError(new RxCustomException(-1, "download HttpResponse error:" + url + " message:" + responseExecute.error().getMessage()));
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream syncBodyStream = null;
        try {
            syncBodyStream = responseExecute.responseBody().syncBodyStream();
            // Reads in 4096-byte chunks until read returns -1, so memory use grows with the
            // response size.
            byte[] buffer = new byte[4096];
            while (true) {
                int num = syncBodyStream.read(buffer);
                if (-1 == num) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, num);
            }
            System.currentTimeMillis();
            // Stored as decimal text. For example, a startTime of 1000 with the current time at
            // 1350 stores "350".
            extras.put("aus_download_time", String.valueOf(System.currentTimeMillis() - startTime));
            // Emits exactly one value followed by completion.
            emitter.onNext(byteArrayOutputStream.toByteArray());
            emitter.onComplete();
        } catch (Exception e) {
            String url2 = url;
            UploadLogger.log("download error:" + Log.getStackTraceString(e) + " url:" + url2);
            emitter.onError(new RxCustomException(-1, "download stream exception :" + url2 + " message:" + e.getMessage()));
        } finally {
            // Both streams are closed on success and on failure.
            IoUtils2.closeQuietly(syncBodyStream);
            IoUtils2.closeQuietly(byteArrayOutputStream);
        }
    }
}
