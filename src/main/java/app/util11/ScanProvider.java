package app.util11;

import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.google.common.util.concurrent.p_2;

public interface ScanProvider {
    String getType();

    @RequiresPermission("android.permission.CAMERA")
    boolean isSupported(Context context);

    @RequiresPermission("android.permission.CAMERA")
    p_2<ScanSession> init(Context context);

    @RequiresPermission("android.permission.CAMERA")
    CameraController openCamera(Context context);
}
