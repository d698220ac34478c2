/*
 * Background job behind EdgeSnapDetector that picks an input bitmap, wraps it for the
 * edge_snap_line algorithm and asks it for lines.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.util5.StringUtils2;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.HashMap;

import app.bitmap.BitmapLoader;

public final class EdgeSnapTask implements Runnable {
    public final String imageUrl;
    public final String imagePath;
    public final Bitmap bitmap;
    public final ValueCallback callback;

    public EdgeSnapTask(String imageUrl, String imagePath, Bitmap bitmap, ValueCallback callback) {
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // With no URL, no path and no bitmap there is nothing to analyse, and the callback is
        // never called.
        if (StringUtils2.isBlank(imageUrl) && StringUtils2.isBlank(imagePath) && bitmap == null) {
            return;
        }
        // Sources are tried in order: the given bitmap, then the file at imagePath through
        // decodeScaled with 1024, then imageUrl through BitmapLoader.
        Bitmap tempBitmap = bitmap;
        if (tempBitmap == null && !StringUtils2.isBlank(imagePath)) {
            tempBitmap = ProImageUtils.decodeScaled(imagePath, 1024L);
        }
        if (tempBitmap == null && !StringUtils2.isBlank(imageUrl)) {
            tempBitmap = BitmapLoader.load(imageUrl, false);
        }
        HashMap<String, Object> input = new HashMap<>();
        Object image = WalleServiceProxy.getInstance().wrapBitmapAsImage(tempBitmap, "edge_snap_line");
        input.put("input_image", image);
        // The _task value get_line selects the line-detection request; EdgeSnapCallback later
        // reads v_lines and h_lines from the result.
        input.put("_task", "get_line");
        WalleServiceProxy.getInstance().runImageAlgo("edge_snap_line", input, new EdgeSnapCallback(callback, tempBitmap));
    }
}
