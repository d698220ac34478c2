package graphic;

import android.graphics.Paint;

/**
 * The paint a draw pass hands to every draw op.
 */
public class RenderPaint {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public Paint getPaint() {
        return paint;
    }
}
