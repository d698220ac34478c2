// Stand-in for the app-layer bridge runtime (not served by any registry): base FrameLayout of an app layer bound to
// a bridge (B) and the request (R) that opened it.
package com.uc.application.pelvedor.applayer.layermanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AppLayerBaseView<B, R> extends FrameLayout {
    /** The bridge (web view) the layer shows; set by the subclass. */
    protected B webView;
    /** The request that opened the layer, kept by bindRequest. */
    protected R request;

    public AppLayerBaseView(Context context) {
        super(context);
    }

    public AppLayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLayerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Touches on pixels less opaque than this (0..255) pass through to what lies below; -1 = off. */
    private int penetrateAlpha = -1;
    private boolean useCacheMark = true;

    /**
     * The layer's modal threshold as alpha (0..255): a touch that lands where the layer's own
     * pixel is more transparent than this is not taken, so it reaches the page below.
     */
    public void setPenetrateAlpha(int alpha) {
        this.penetrateAlpha = alpha;
    }

    /** Whether the runtime may mark the layer's drawing as cached; kept only, nothing here caches. */
    public void setUseCacheMark(boolean useCacheMark) {
        this.useCacheMark = useCacheMark;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (penetrateAlpha >= 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && alphaAt(ev.getX(), ev.getY()) < penetrateAlpha) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The alpha of this view's own drawing at (x, y), drawn into a one-pixel bitmap. */
    private int alphaAt(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(pixel);
        canvas.translate(-x, -y);
        draw(canvas);
        int alpha = Color.alpha(pixel.getPixel(0, 0));
        pixel.recycle();
        return alpha;
    }

    public void bindRequest(Context context, R request) {
        this.request = request;
    }

    public void release() {
        request = null;
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
