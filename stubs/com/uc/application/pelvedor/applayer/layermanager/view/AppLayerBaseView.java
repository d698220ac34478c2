// Stand-in for the app-layer bridge runtime (not served by any registry): base FrameLayout of an app layer bound to
// a bridge (B) and the request (R) that opened it.
package com.uc.application.pelvedor.applayer.layermanager.view;

import android.content.Context;
import android.util.AttributeSet;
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
