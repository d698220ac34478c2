/*
 * Turns the editor's current preview bitmap into JPEG bytes and returns them over a Flutter
 * MethodChannel result. run compresses into an in-memory stream, then posts a second runnable
 * through ThreadManager that answers the result with the bytes and logs the milliseconds since
 * startTime. On any exception it logs the error and posts an error reply instead. The stream is
 * closed in finally on both paths.
 */
package com.alrivik.feature.clouddrive.plugins;

import android.graphics.Bitmap;
import android.util.Log;

import com.veltatix.editor.EditManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.io2.IoUtils2;
import app.context2.Logger2;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;

class CloudDrivePlugin$3 implements Runnable {
    final MethodChannel.Result result;
    /**
     * Time captured by whoever creates this task; it is used only to log elapsed time after the
     * reply is sent.
     */
    final long startTime;

    /**
     * The plugin argument is not stored; only the result and start time are kept.
     */
    CloudDrivePlugin$3(CloudDrivePlugin plugin, MethodChannel.Result result, long startTime) {
        this.result = result;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        Bitmap previewBitmap = EditManager.getInstance().getPreviewBitmap();
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG at its highest quality setting; a null preview bitmap
            // throws here, is logged, and the result is answered with an error.
            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // The byte array is final so the posted runnable can capture it; the reply is sent
            // inside the posted task rather than directly from run.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    result.success(byteArray);
                    Log.e("CloudDrivePlugin", "getPictureEditorFinishCover2: " + (System.currentTimeMillis() - startTime));
                }
            });
        } catch (final Exception e) {
            Logger2.error("", e);
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    result.error("getPictureEditorFinishCover2", e.getMessage(), null);
                }
            });
        } finally {
            // Runs after both the success and the error path, so the stream is closed exactly once
            // either way.
            IoUtils2.closeQuietly(byteArrayOutputStream);
        }
    }
}
