// Stand-in for the app-layer bridge runtime (not served by any registry): the view group an app layer's views sit in.
package com.uc.application.pelvedor.applayer.layermanager.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlin.browser.R;

public class Canvas extends FrameLayout {
    public Canvas(Context context) {
        super(context);
    }

    /**
     * Adds a layer's view tagged with its level (R.id.layermanager_canvas_innerview_id), above the
     * views of lower levels and below those of higher ones.
     */
    public void addLayerView(View view, int level, boolean animate, boolean appScope) {
        view.setTag(R.id.layermanager_canvas_innerview_id, level);
        int index = getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag(R.id.layermanager_canvas_innerview_id);
            if (tag instanceof Integer && (Integer) tag > level) {
                index = i;
                break;
            }
        }
        addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
