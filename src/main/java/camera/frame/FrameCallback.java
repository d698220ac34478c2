/*
 * Base for receivers of camera events. Subclasses must handle frames, which arrive as NV21 bytes,
 * and errors. Open, close and activity changes default to doing nothing.
 */
package camera.frame;

import androidx.annotation.NonNull;

public abstract class FrameCallback {

    /**
     * 帧数据回调
     * @param frame 帧参数
     * @param nv21data 帧数据
     */
    public abstract void onFrame(@NonNull CameraFrame frame, @NonNull byte[] nv21data);

    public void onOpened() {}

    public void onClosed() {}

    public abstract void onError(@NonNull Exception e);

    public void onActiveChanged(boolean active) {}
}
