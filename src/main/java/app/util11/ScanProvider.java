/*
 * Contract for a scan backend. It reports its type, says whether it works with a given context,
 * starts a session asynchronously as a ListenableFuture, and opens a camera controller. The last
 * three require the camera permission.
 */
package app.util11;

import android.content.Context;

import androidx.annotation.RequiresPermission;
import com.alrivik.feature.study.main.camera.CameraController;
import com.google.common.util.concurrent.ListenableFuture;


public interface ScanProvider {
    String getType();

    @RequiresPermission("android.permission.CAMERA")
    boolean isSupported(Context context);

    @RequiresPermission("android.permission.CAMERA")
    ListenableFuture<ScanSession> init(Context context);

    @RequiresPermission("android.permission.CAMERA")
    CameraController openCamera(Context context);
}
