package embedcamera;

import android.media.Image;

import androidx.annotation.NonNull;

/**
 * Events of an embedded camera view: the camera opened (first frame shown), each preview frame
 * with its rotation in degrees, and a camera that cannot be used.
 */
public interface CameraListener {

    void onCameraOpen();

    void onFrame(@NonNull Image image, int index);

    void onCameraError();
}
