/*
 * Performs the view's first fit once layout can support it: on each global layout pass it checks
 * for an empty fit rectangle, a non-empty origin rectangle and a measured view, and only when all
 * three hold does it fit once and unregister itself.
 */
package com.alrivik.feature.answer.graffiti;

import android.util.Log;
import android.view.ViewTreeObserver;

class GraffitiViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GraffitiView view;

    GraffitiViewLayoutListener(GraffitiView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Log.e("GraffitiView", "OnGlobalLayout");
        if (view.fitRect.width() * view.fitRect.height() <= 0) {
            if (view.originRect.width() * view.originRect.height() > 0) {
                if (view.getMeasuredWidth() * view.getMeasuredHeight() > 0) {
                    // imageRect starts as a copy of the origin rectangle and is then fitted to the
                    // view.
                    view.imageRect.set(view.originRect);
                    view.applyFitRect(view.imageRect);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    }
}
