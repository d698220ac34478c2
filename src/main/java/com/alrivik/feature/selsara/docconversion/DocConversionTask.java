/*
 * Runs one document conversion and blocks until it ends, returning true or false. call starts the
 * request either from an already-uploaded OSS URL pair or from a local file URI, then waits up to
 * five minutes on a latch shared with the result callbacks. Every path ends by passing a
 * ConvertResult and the display URI to the ConversionCallback, when one is set, and by closing the
 * tracer span for this task's position. setTracer must be called before call for tracing to
 * happen.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * description：文档转换任务执行体
 */
public class DocConversionTask implements Callable {

    /**
     * OSS form: pair.first is the URL used for the request and for display, and pair.second is
     * also passed to requestConversion; fileUri stays null.
     */
    public DocConversionTask(Pair<String,String> ossUrlPair, @NonNull ConversionParams params, ConversionCallback callback) {
        this.ossUrlPair = ossUrlPair;
        this.params = params;
        this.resultCallback = callback;
    }

    /**
     * Local form: ossUrlPair stays null, which makes call take the convertFile branch.
     */
    public DocConversionTask(String sourceUri, @NonNull ConversionParams params, ConversionCallback callback) {
        this.fileUri = sourceUri;
        this.params = params;
        this.resultCallback = callback;
    }

    private String getDisplayUri() {
        return ossUrlPair != null ? ossUrlPair.first : fileUri;
    }

    private static ConvertResult failedResult(String message) {
        ConvertResult failed = new ConvertResult();
        failed.success = false;
        failed.message = message;
        return failed;
    }

    private final ConversionParams params;

    //OSS地址
    private Pair<String,String> ossUrlPair;

    private String fileUri;

    private final ConversionCallback resultCallback;

    /**
     * Position of this task among the tracer's spans; it stays 0 until setTracer runs.
     */
    private int pos;

    private DocConversionTracer tracer;

    public void setTracer(DocConversionTracer tracer, int pos) {
        this.tracer = tracer;
        this.pos = pos;
    }

    @Override
    public Object call() throws Exception {
        ConversionCallback resultCallback = this.resultCallback;
        // The latch and the one-element holder go to the latch callbacks, so this thread can wait
        // on them and then read any result they store.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ConvertResult[] resultH = new ConvertResult[]{null};
        ULog.i("DocConversion", "task start " + fileUri);
        DocConversionRequest request = new DocConversionRequest();
        request.setListener(tracer,pos);
        if (ossUrlPair != null) {
            if (tracer != null) {
                tracer.startTask(ossUrlPair.first,-1L,pos,params.sessionId);
            }
            request.requestConversion(ossUrlPair.first, ossUrlPair.second, params.sessionId, new LatchResultCallback(this, resultH, countDownLatch));
        } else {
            if (tracer != null) {
                tracer.startTask(fileUri,-1L,pos,params.sessionId);
            }
            // Only the local-file path forwards progress to the callback; the OSS path reports
            // none here.
            request.convertFile(fileUri, params.sessionId, new LatchResultCallbackSecond(this, resultH, countDownLatch), progressPair -> {
                if (resultCallback != null) {
                    resultCallback.onProgress(progressPair.first, progressPair.second);
                }
            });
        }

        try {
            //等待转换完成信号，若等待超过5分钟认为失败
            boolean result = countDownLatch.await(30 * 10 * 1000, TimeUnit.MILLISECONDS);
            if (!result) {
                ULog.i("DocConversion", "not completedInTime " + getDisplayUri());
                // On timeout resultH[0] is usually still null, so the callback receives a failed
                // result instead.
                if (resultCallback != null) {
                    resultCallback.onConverted(failedResult("not completedInTime"), getDisplayUri());
                }
                //统计单文件转换
                if (tracer != null) {
                    tracer.endTaskSpan(pos,false,"not completedInTime " + getDisplayUri());
                }
                return false;
            }
        } catch (Throwable throwable) {
            //失败
            ULog.i("DocConversion", "wait exception " + getDisplayUri() + "," + throwable);
            // Interruption or any other throwable while waiting ends the task as failed with "wait
            // exception".
            if (resultCallback != null) {
                resultCallback.onConverted(failedResult("wait exception"), getDisplayUri());
            }
            if (tracer != null) {
                tracer.endTaskSpan(pos,false,"wait exception " + getDisplayUri() + "," + throwable);
            }
            return false;
        }
        // A latch released with no result stored is still reported as a failure, with "unknown
        // error".
        if (resultH[0] == null) {
            resultH[0] = new ConvertResult();
            resultH[0].success = false;
            resultH[0].message = "unknown error";
        }
        if (resultCallback != null) {
            resultCallback.onConverted(resultH[0], getDisplayUri());
        }
        //统计单文件转换
        if (tracer != null) {
            tracer.endTaskSpan(pos,resultH[0].success,resultH[0].message);
        }
        // Returned boxed, as the Callable's Object result.
        return resultH[0].success;
    }
}
