/*
 * Wraps a CameraX ImageProxy as the analysis library's frame type, exposing its Image and a
 * rotation provider built once from the proxy's ImageInfo.
 */
package camera.analysis;

import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.bririlin.skcamera.analysis.DetectorProvider;


/**
 * @brief 描述当前处理的是哪一帧图片和相关变换
 */
public class ImageFrame implements com.bririlin.skcamera.analysis.ImageFrame {
    private final ImageProxy imageProxy;
    private final DetectorProvider frameInfo;

    public ImageFrame(ImageProxy imageProxy) {
        this.imageProxy = imageProxy;
        this.frameInfo = new ImageRotation(imageProxy.getImageInfo());
    }

    /**
     * Closing the proxy returns the frame to CameraX, after which getImage's Image must not be
     * used.
     */
    public void close() {
        this.imageProxy.close();
    }

    public Image getImage() {
        return this.imageProxy.getImage();
    }

    public DetectorProvider getFrameInfo() {
        return this.frameInfo;
    }
}
