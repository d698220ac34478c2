package render;

import android.graphics.Bitmap;

import com.veltatix.engine.core.data.NvSize;

import java.nio.ByteBuffer;

/**
 * Frame source backed by a bitmap: the renderer uploads it to a texture (render type 1) or reads its
 * pixel bytes (render type 2). A proxy (a scaled-down stand-in of the full picture) may be attached,
 * with its pixel size beside it.
 */
public class BitmapFrame extends FrameSource {

    private Bitmap bitmap;
    private Object proxy;
    private NvSize proxySize;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && getSize() != null) {
            getSize().setWidth(bitmap.getWidth());
            getSize().setHeight(bitmap.getHeight());
        }
    }

    /** Recycles the bitmap once it has been uploaded; the frame keeps its size. */
    public void releaseBitmap() {
        Bitmap old = bitmap;
        bitmap = null;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    public Object getProxy() {
        return proxy;
    }

    public void setProxy(Object proxy) {
        this.proxy = proxy;
    }

    public NvSize getProxySize() {
        return proxySize;
    }

    public void setProxySize(NvSize proxySize) {
        this.proxySize = proxySize;
    }

    /** The bitmap's pixels as bytes, in the bitmap's own layout; null without a bitmap. */
    public byte[] getData() {
        Bitmap source = bitmap;
        if (source == null || source.isRecycled()) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(source.getByteCount());
        source.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
