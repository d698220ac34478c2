package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * The surface a camera preview of one resolution is written into: a detached SurfaceTexture of
 * that buffer size and the Surface over it. The renderer attaches the texture to its GL context.
 */
public class PreviewResolution {
    private final int width;
    private final int height;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    public PreviewResolution(int width, int height) {
        this.width = width;
        this.height = height;
        surfaceTexture = new SurfaceTexture(false);
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void release() {
        surface.release();
        surfaceTexture.release();
    }
}
