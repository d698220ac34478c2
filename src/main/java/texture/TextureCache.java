package texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the last bitmap drawn for each texture image (keyed by the texture's event channel name)
 * and draws it into the texture's surface, so Flutter shows it.
 */
public class TextureCache {

    /** Told when a bitmap has been drawn: errorCode 0, or -1 when drawing failed. */
    public interface ResultCallback {
        void onResult(int errorCode);
    }

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Stores the bitmap under key and draws it into the entry's surface texture, scaled to the
     * texture buffer (the bitmap's size).
     */
    public void cacheBitmap(String key, Bitmap bitmap, TextureRegistry.SurfaceTextureEntry entry,
                            ResultCallback callback, int targetWidth, int targetHeight) {
        int errorCode = 0;
        synchronized (bitmaps) {
            bitmaps.put(key, bitmap);
        }
        Surface surface = null;
        try {
            SurfaceTexture surfaceTexture = entry.surfaceTexture();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            surfaceTexture.setDefaultBufferSize(width, height);
            surface = new Surface(surfaceTexture);
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
            surface.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            errorCode = -1;
        } finally {
            if (surface != null) {
                surface.release();
            }
        }
        if (callback != null) {
            callback.onResult(errorCode);
        }
    }

    /** Drops the bitmap kept for key (the texture image is disposed). */
    public void release(String key) {
        synchronized (bitmaps) {
            bitmaps.remove(key);
        }
    }
}
