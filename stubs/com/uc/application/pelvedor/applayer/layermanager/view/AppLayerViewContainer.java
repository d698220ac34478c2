// Stand-in for the app-layer bridge runtime (not served by any registry): the FrameLayout app layers are put in.
package com.uc.application.pelvedor.applayer.layermanager.view;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLayerViewContainer extends FrameLayout {
    private final Canvas mCanvas;

    public AppLayerViewContainer(Context context) {
        super(context);
        mCanvas = new Canvas(context);
        addView(mCanvas, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view group the layer's views are added to. */
    public Canvas getCanvas() {
        return mCanvas;
    }
}
