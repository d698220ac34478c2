/*
 * Uploads one document, either a local file path or a pair handed to uploadFileUrl, and reports
 * its outcome. call() starts an asynchronous DocUploadRequest, then blocks its worker thread on a
 * one-shot latch until the request's completion callback fires or five minutes pass. The outcome
 * goes to the UploadCallback's onFinish and, when bindReporter was called first, to the
 * ImportTracer under this task's index. Byte progress from local-file uploads is forwarded to
 * onProgress, and the returned Object is the Boolean success flag.
 */
package com.alrivik.feature.selsara.document.task;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.document.request.DocUploadRequest;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.selvidor.ImportTracer;

public class DocUploadTask implements Callable {
    private String path;
    /**
     * Set only by the pair constructor; when it is non-null, call() takes the uploadFileUrl branch
     * and path stays null.
     */
    private Pair<String, String> uploadedPair;
    private UploadCallback callback;
    /**
     * Both stay null and 0 unless bindReporter runs before call(); index identifies this task in
     * every tracer call.
     */
    private ImportTracer statsReporter;
    private int index;

    public DocUploadTask(String path, UploadCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    public DocUploadTask(Pair<String, String> uploadedPair, UploadCallback callback) {
        this.uploadedPair = uploadedPair;
        this.callback = callback;
    }

    /**
     * Name used in logs and onFinish: the pair's first element for pair tasks, otherwise the local
     * path.
     */
    private String getDisplayName() {
        return uploadedPair != null ? uploadedPair.first : path;
    }

    public void bindReporter(ImportTracer reporter, int index) {
        this.statsReporter = reporter;
        this.index = index;
    }

    @Override
    public Object call() throws Exception {
        // The one-element arrays let the anonymous callbacks, which can only capture effectively
        // final locals, hand the flag and failure message back to this thread; the latch of one
        // opens on the first countDown.
        CountDownLatch downLatch = new CountDownLatch(1);
        final boolean[] result = new boolean[1];
        final String[] failMsg = new String[1];
        ULog.i("DocumentUpload", "task start " + path);
        DocUploadRequest request = new DocUploadRequest();
        request.setUploadListener(statsReporter, index);
        if (uploadedPair != null) {
            if (statsReporter != null) {
                statsReporter.startTask(uploadedPair.first, null, -1L, index, false);
            }
            request.uploadFileUrl(uploadedPair.first, uploadedPair.second, new ValueCallback<Pair<Boolean, String>>() {
                @Override
                public void onReceiveValue(Pair<Boolean, String> value) {
                    result[0] = value.first;
                    failMsg[0] = value.second;
                    downLatch.countDown();
                }
            });
        } else {
            // Starts as true, so if the size lookup throws, the upload still goes through OSS.
            boolean isUseOss = true;
            try {
                File file = new File(path);
                long fileSizeInBytes = file.exists() ? file.length() : -1L;
                final boolean forceUseOss = "1".equalsIgnoreCase(
                        CMSService.getInstance().getParamConfig("import_force_use_oss", "0"));
                // Files of at most 2,000,000 bytes skip OSS unless the CMS param
                // import_force_use_oss is "1" in any case; a missing file has size -1 and also
                // skips it. E.g. 1,500,000 bytes gives false, 3,000,000 bytes gives true.
                if (fileSizeInBytes <= 2 * 1000 * 1000 && !forceUseOss) {
                    isUseOss = false;
                }
                statsReporter.startTask(null, path, fileSizeInBytes, index, isUseOss);
            } catch (Throwable e) {
            }

            request.uploadFile(path, isUseOss, new ValueCallback<Pair<Boolean, String>>() {
                @Override
                public void onReceiveValue(Pair<Boolean, String> value) {
                    result[0] = value.first;
                    failMsg[0] = value.second;
                    downLatch.countDown();
                }
            }, (value) -> {
                if (callback != null) {
                    callback.onProgress(value.first, value.second);
                }
            });
        }
        try {
            // Waits at most 300000 ms (five minutes); on timeout it reports failure with a timeout
            // message to the callback and tracer and returns false.
            boolean finished = downLatch.await(300000, TimeUnit.MILLISECONDS);
            if (!finished) {
                ULog.i("DocumentUpload", "not completedInTime " + getDisplayName());
                callback.onFinish(result[0], getDisplayName());
                if (statsReporter != null) {
                    statsReporter.finishStartTask(index, false, "not completedInTime " + getDisplayName());
                }
                return false;
            }
        } catch (Throwable t) {
            ULog.i("DocumentUpload", "wait exception " + getDisplayName() + "," + t);
            callback.onFinish(result[0], getDisplayName());
            if (statsReporter != null) {
                statsReporter.finishStartTask(index, false, "wait exception " + getDisplayName() + "," + t);
            }
            return false;
        }
        if (callback != null) {
            callback.onFinish(result[0], getDisplayName());
        }
        if (statsReporter != null) {
            statsReporter.finishStartTask(index, result[0], failMsg[0]);
        }
        // True only when the request's callback reported success within the wait.
        return result[0];
    }
}
