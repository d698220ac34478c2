/*
 * Mutable holder for one camera frame's properties. The capture source is fixed at construction.
 * The crop rectangle, rotation and size are set afterwards through setters, and until then they
 * read as null, 0 and null.
 */
package camera.frame;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import ui.CameraCaptureParams;

/**
 * 描述帧本身的属性
 */
public class CameraFrame {

    /**
     * 该帧对应的数据源
     */
    private final CameraCaptureParams source;
    /**
     * 该帧的裁切区域
     */
    private Rect cropRect;
    /**
     * 该帧的旋转角度
     */
    private int rotation;
    /**
     * 该帧的尺寸
     */
    private Size size;

    /**
     * Only source is stored. The timestamp and textureTransform arguments are not kept anywhere,
     * so a frame cannot report them later.
     */
    public CameraFrame(long timestamp, CameraCaptureParams source, Matrix textureTransform) {
        this.source = source;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public CameraCaptureParams getSource() {
        return source;
    }

    public int getRotation() {
        return rotation;
    }

    public Size getSize() {
        return size;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSize(Size size) {
        this.size = size;
    }
}
