// Stand-in for CameraX (androidx.camera; not served to this build): a frame (Y image info, w crop rect, L planes are
// the shrunk names the app also uses).
package androidx.camera.core;

import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getFormat();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    PlaneProxy[] getPlanes();

    Image getImage();

    ImageInfo Y();

    Rect w();

    PlaneProxy[] L();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
