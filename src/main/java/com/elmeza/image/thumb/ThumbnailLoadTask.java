/*
 * Runs one USB thumbnail load, queued by UsbThumbnailRequest.start. It decodes through
 * UsbThumbnailRequest.decodeUsbThumbnail, checking for cancellation before and after, then wraps
 * the bitmap in a ThumbnailResult. It hands that result to every callback registered on the
 * request. The request's stage field records progress for cancel reports, and its state, result
 * and callbacks fields are written here.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.OperationCanceledException;
import android.os.SystemClock;

public final class ThumbnailLoadTask implements Runnable {

    public final UsbThumbnailRequest request;
    public final Context context;

    public ThumbnailLoadTask(UsbThumbnailRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final ThumbnailTask task = this.request;
        String message = "";
        ThumbnailResult result = null;
        long before = SystemClock.uptimeMillis();
        ThumbPerfInfo info = new ThumbPerfInfo();
        info.path = task.path;
        info.preferredWidth= task.width;
        info.preferredHeight = task.height;
        task.stage = "load_start";
        boolean canceled = false;
        try {
            task.checkCanceled();

            // load_decode
            task.stage = "load_decode";
            Bitmap bitmap = UsbThumbnailRequest.decodeUsbThumbnail(context, task.path, task.width, task.height);

            task.checkCanceled();

            // load_encode
            task.stage = "load_encode";
            result = new ThumbnailResult(task.path);
            // A null bitmap from the decode throws here, and the Exception branch turns that into
            // a failed result.
            result.width = bitmap.getWidth();
            result.height = bitmap.getHeight();
            result.bitmap = bitmap;
            result.from = "";
            long cost = SystemClock.uptimeMillis() - before;
            info.targetWidth = bitmap.getWidth();
            info.targetHeight = bitmap.getHeight();
            info.fromSource = "";
            info.totalCost = cost;
            result.imageTime = cost;
        } catch (OperationCanceledException e3) {
            message = e3.getMessage();
            canceled = true;
        } catch (Exception e4) {
            result = null;
            message = e4.getMessage();
        }

        info.message = message;
        info.toString();

        // 回调结果
        if (canceled)  {
            // A cancelled task notifies its callbacks only when its state is 4; otherwise they
            // stay registered.
            boolean running = (task.state == 4);
            if (running && task.callbacks != null) {
                for (ThumbnailTask.ThumbTaskCallback callback : task.callbacks) {
                    callback.onCanceled(task.stage);
                }
                task.callbacks.clear();
            }
        } else {
            int defaultValue = ThumbnailKeys.DEFAULT_VALUE;
            task.result = result;
            if (result != null) {
                // State 3 marks a result and state 2 a failure. Callbacks are cleared after one
                // pass, so each is told only once.
                task.state = 3;
            } else {
                task.state = 2;
            }
            if (task.callbacks != null) {
                for (ThumbnailTask.ThumbTaskCallback callback : task.callbacks) {
                    callback.onResult(result, message);
                }
                task.callbacks.clear();
            }
        }
    }

}
