/*
 * Adapts a CameraX ImageInfo to the detector interface, reading its rotation degrees on each call.
 */
package camera.analysis;

import androidx.camera.core.ImageInfo;

import com.bririlin.skcamera.analysis.DetectorProvider;

public class ImageRotation implements DetectorProvider {
    private final ImageInfo imageInfo;

    public ImageRotation(ImageInfo image) {
        this.imageInfo = image;
    }

    @Override
    public int getRotationDegrees() {
        return imageInfo.getRotationDegrees();
    }
}
