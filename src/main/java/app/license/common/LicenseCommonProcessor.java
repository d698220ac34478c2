package app.license.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.feature.study.main.license.edit.LicenseImageInput;

/**
 * Steps shared by the license pre- and post-process nodes: the local filter on a decoded bitmap, and
 * handing the pre-process results back onto the input image.
 */
public class LicenseCommonProcessor {

    private final String name;

    public LicenseCommonProcessor(String name) {
        this.name = name;
    }

    /**
     * Applies the filter of the given type in place. Only the grayscale filter (type 4) is a local
     * one; every other type is produced by the remote filter nodes, so the bitmap stays as it is.
     */
    public void processBitmap(Object params, Bitmap bitmap, int filterType) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        if (filterType == 4) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pix = new int[width * height];
            bitmap.getPixels(pix, 0, width, 0, 0, width, height);
            for (int i = 0; i < pix.length; i++) {
                int p = pix[i];
                int r = (p & 0xff0000) >> 16;
                int g = (p & 0xff00) >> 8;
                int b = p & 0xff;
                int bw = (int) (0.3 * r + 0.59 * g + 0.11 * b);
                pix[i] = (p & 0xFF000000) | (bw << 16) | (bw << 8) | bw;
            }
            bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        }
    }

    /**
     * An input given only as bytes gets the stored copy of its original as its file path.
     */
    public void applyResult(LicenseImageInput.LicenseImageData data, String originPath, float[] corners) {
        if (data == null || TextUtils.isEmpty(originPath)) {
            return;
        }
        if (TextUtils.isEmpty(data.filePath)) {
            data.filePath = originPath;
        }
    }

    /**
     * Reports the decode result of the input image; a null bitmap is a failed decode.
     */
    public void applyBitmap(LicenseImageInput.LicenseImageData data, Bitmap bitmap) {
        String id = data == null ? null : data.imageId;
        if (bitmap == null) {
            Log.w(name, "decode failed: " + id);
        } else {
            Log.d(name, "decoded " + id + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
