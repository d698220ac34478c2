package embedcamera;

import com.uc.webview.export.extension.IZendeLor;

/**
 * A camera preview embedded in a web page (an IZendeLor the page's container shows).
 */
public interface CameraView extends IZendeLor {

    void startPreview();

    void stopPreview();

    void setCameraListener(CameraListener cameraListener);

    void setPreviewSize(int width, int height);
}
