package filters;

import android.graphics.Bitmap;
import android.text.TextUtils;

import editor.Editor;
import imagecodec.BitmapDecoder;
import imageedit.FilterRecorder;
import lorlatro.layer.RefCountedBitmap;

/**
 * Produces the bitmap of a filtered image: the recorder's current file holds the processed
 * pixels, which are decoded for the editor.
 */
public final class FilterRenderer {

    private FilterRenderer() {
    }

    /**
     * @return a new reference the caller releases, or null when the image cannot be read
     */
    public static RefCountedBitmap render(Editor editor, FilterRecorder doc, BitmapDecoder decoder) {
        if (doc == null || decoder == null || TextUtils.isEmpty(doc.getPath())) {
            return null;
        }
        Bitmap bitmap = decoder.decode(doc.getPath(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        return new RefCountedBitmap(bitmap);
    }
}
