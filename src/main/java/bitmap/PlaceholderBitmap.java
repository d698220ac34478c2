/*
 * Holds a width-by-height RGB_565 bitmap painted white and returns it from getBitmap.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.sysinfo.DimenUtil;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.ui.resource.ResourceUtil;

public class PlaceholderBitmap {

    private Bitmap bitmap;
    private int height;
    private int width;

    public PlaceholderBitmap(int width, int height) {
        this.width = width;
        this.height = height;
        int themeIndex = ResourceUtil.themeIndex;
        int scaledHeight = (DimenUtil.dpToPx(85.0f) * this.width) / DimenUtil.dpToPx(360.0f);
        if (scaledHeight > DimenUtil.dpToPx(85.0f)) {
            DimenUtil.dpToPx(85.0f);
        }
        // RGB_565 stores no alpha channel and uses two bytes per pixel.
        this.bitmap = BitmapFactoryUtils.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        // If creation returns null, the constructor stops here and getBitmap returns null, so
        // callers must check.
        if (this.bitmap == null) {
            return;
        }
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        new Canvas(this.bitmap).drawColor(-1);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
