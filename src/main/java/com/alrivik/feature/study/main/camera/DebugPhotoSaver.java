/*
 * Debug frame callback that forwards each captured frame to the wrapped callback first, then
 * writes its bytes as a JPEG under a fixed directory and toasts the saved path, or an error string
 * if writing fails. File names come from currentTimeFormatted, which falls back to epoch
 * milliseconds when the date format resource cannot be used.
 */
package com.alrivik.feature.study.main.camera;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;

import applog.AppLogger;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import app.file2.FileUtils3;

import java.io.File;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class DebugPhotoSaver extends DelegatingCaptureCallback {

    public DebugPhotoSaver(@NonNull FrameCallback callback) {
        super(callback);
    }

    @Override
    public void onError(@NonNull @NotNull Exception e) {
        super.onError(e);
    }

    @Override
    public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
        super.onFrame(frame, data);
        String path = "/sdcard/quarkphoto";
        FileUtils3.mkdirs(path);
        String name = "photo-" + currentTimeFormatted();
        String filePath = path + "/" + name + ".jpg";
        // Probes suffixes from 1 upward until a free name is found: if photo-T.jpg and
        // photo-T-1.jpg both exist, the frame goes to photo-T-2.jpg.
        for (int i = 1; new File(filePath).exists(); i++) {
            filePath = path + "/" + name + "-" + i + ".jpg";
        }
        try {
            File file = new File(filePath);
            // The false argument presumably means no append; a numeric suffix keeps captures
            // that share a timestamp from sharing a name.
            FileUtils3.writeBytes(file, data, false);
            ToastManager.getInstance().showToast(filePath, 1);
        } catch (Exception e) {
            // Write failures are logged and shown as a toast, never rethrown, and the delegate has
            // already received the frame either way.
            AppLogger.logException("", e);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DevTestPicCaptureCBWrapper_f7b6262d), 1);
        }
    }

    public static String currentTimeFormatted() {
        try {
            return SystemUtil.getDateFormat(
                ResourceUtil.getString(R.string.date_format_hhmmss)).format(new Date());
        } catch (Exception e) {
            return "" + System.currentTimeMillis();
        }
    }
}
