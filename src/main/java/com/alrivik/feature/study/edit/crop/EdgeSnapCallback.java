/*
 * Turns a finished edge_snap_line run into CropPointPairs for the caller and frees the bitmap used
 * as input.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;
import java.util.Objects;

class EdgeSnapCallback implements ImageAlgoCallback {
    final ValueCallback callback;
    final Bitmap tempBitmap;

    EdgeSnapCallback(ValueCallback valueCallback, Bitmap bitmap) {
        this.callback = valueCallback;
        this.tempBitmap = bitmap;
    }

    @Override
    public void onData(String filterName, Map<String, Object> result, Map<String, String> extral) {
        if (result != null && result.size() > 0) {
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                Objects.toString(entry.getKey());
                Objects.toString(entry.getValue());
            }
        }
        // A null result map is treated as having no lines.
        CropPointPairs pairs = new CropPointPairs(result != null ? result.get("v_lines") : null,
                result != null ? result.get("h_lines") : null);
        // The caller is notified even when the result held no lines. The bitmap is recycled only
        // afterwards, so it stays usable until the callback returns.
        this.callback.onReceiveValue(pairs);
        Bitmap bitmap = this.tempBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * On error the bitmap is recycled but the caller's callback is never invoked, so it must not
     * rely on an answer arriving.
     */
    @Override
    public void onError(String filterName, int errorCode, String errorMsg) {
        Bitmap bitmap = this.tempBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
