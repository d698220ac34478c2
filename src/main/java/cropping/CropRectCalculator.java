package cropping;

import android.graphics.Rect;
import android.util.Size;

/**
 * Maps the clip rectangle the user sees on the camera preview onto the captured image.
 */
public final class CropRectCalculator {

    private CropRectCalculator() {
    }

    /**
     * @param imageRect   the region of the captured image the preview shows, in image pixels
     *                    (before rotation)
     * @param orientation clockwise rotation (0, 90, 180, 270) that turns the image upright for the
     *                    preview
     * @param clipRect    the clip rectangle in preview pixels
     * @param previewSize the preview's size in pixels
     * @return the clip rectangle in image pixels, inside imageRect
     */
    public static Rect calculate(Rect imageRect, int orientation, Rect clipRect, Size previewSize) {
        int imageW = imageRect.width();
        int imageH = imageRect.height();
        int rotation = ((orientation % 360) + 360) % 360;
        boolean swap = rotation == 90 || rotation == 270;
        int shownW = swap ? imageH : imageW;
        int shownH = swap ? imageW : imageH;
        if (previewSize == null || previewSize.getWidth() <= 0 || previewSize.getHeight() <= 0) {
            return new Rect(imageRect);
        }
        float sx = shownW / (float) previewSize.getWidth();
        float sy = shownH / (float) previewSize.getHeight();
        float left = clamp(clipRect.left * sx, shownW);
        float top = clamp(clipRect.top * sy, shownH);
        float right = clamp(clipRect.right * sx, shownW);
        float bottom = clamp(clipRect.bottom * sy, shownH);

        float[] a = toImage(left, top, rotation, imageW, imageH);
        float[] b = toImage(right, bottom, rotation, imageW, imageH);
        Rect result = new Rect(
                Math.round(Math.min(a[0], b[0])),
                Math.round(Math.min(a[1], b[1])),
                Math.round(Math.max(a[0], b[0])),
                Math.round(Math.max(a[1], b[1])));
        result.offset(imageRect.left, imageRect.top);
        return result;
    }

    private static float clamp(float v, int max) {
        return Math.max(0f, Math.min(v, max));
    }

    /** A point of the upright (shown) image back in the unrotated image. */
    private static float[] toImage(float x, float y, int rotation, int imageW, int imageH) {
        switch (rotation) {
            case 90:
                return new float[]{y, imageH - x};
            case 180:
                return new float[]{imageW - x, imageH - y};
            case 270:
                return new float[]{imageW - y, x};
            default:
                return new float[]{x, y};
        }
    }
}
